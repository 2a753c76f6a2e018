/*
 * Renders a page so that a user can pick an element from it: init takes the page markup, and
 * getGeneratedPage answers the page to show.
 */
package com.lansadex.runner.resourceclipper;

public interface IHtmlClipperSelectableUIRenderer
{
	void init(String html, boolean htmlIncludesUrlPrefix);

	String getGeneratedPage();
}
