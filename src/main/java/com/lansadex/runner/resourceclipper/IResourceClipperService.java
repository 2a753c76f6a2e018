/*
 * Factory for the clipping parts. It builds a strategy for a CLIPPING_STRATEGY value, clipper
 * sets, regions defined by a path string or by a tag-attribute map, and two selectable-UI
 * renderers. The regions it creates fit IClipperSet.addClipperRegion.
 */
package com.lansadex.runner.resourceclipper;

import com.lansadex.runner.pagelets.IPersistentPagelet;

import java.util.Map;

public interface IResourceClipperService 
{
	 /** Value is the comment that will be injected in an event of a selection error (if no region was able to be clipped)
	  */
	 String CLIP_REGION_NOT_FOUND_HTML_COMMENT = "<!-- An error occurred: this clipping region could not successfully be clipped from the pagelet source -->";
	 
	 IHtmlClipperStrategy createStrategy(IPersistentPagelet.CLIPPING_STRATEGY strategy);

	 IClipperSet createClipperSet();
	 
	 IClipperRegion createClipperRegionStanPath(String region);
	 
	 /**
	  * Attribute map for matching; a key equal to
	  * IHtmlClipperStrategy.SPECIAL_KEY_FOR_ATTRIBUTE_TAGTYPE cannot clash with a real HTML
	  * attribute name.
	  */
	 IClipperRegion createClipperRegionTagAttributes(Map<String, String> region);
	 
	 IHtmlClipperSelectableUIRenderer createUISelector();
	 
	 IHtmlClipperSelectableUIRenderer createA20InjectorSelector();
}
