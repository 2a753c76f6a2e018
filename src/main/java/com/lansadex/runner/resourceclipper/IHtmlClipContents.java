/*
 * What a clipper set cut out of a page: the clipped markup and the contents of the page's head.
 */
package com.lansadex.runner.resourceclipper;

public interface IHtmlClipContents
{
	String getClip();

	String getHeadContents();
}
