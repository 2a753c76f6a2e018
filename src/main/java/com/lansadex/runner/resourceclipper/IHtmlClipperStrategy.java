/*
 * Strategy that finds the target HTML in page content using a selectable-UI renderer supplied by
 * the caller.
 */
package com.lansadex.runner.resourceclipper;

public interface IHtmlClipperStrategy 
{
	String SPECIAL_KEY_FOR_ATTRIBUTE_TAGTYPE = "__tagtype_";//name chosen so it cannot conflict with a real html attribute name

	String loadTargetHtmlLocation(IHtmlClipperSelectableUIRenderer behaviorPacketGenerator, String localPageContent);
}
