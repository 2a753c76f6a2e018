/*
 * Ordered set of clip regions with add, remove and boolean-reporting moves; the whole set clips a
 * page into IHtmlClipContents.
 */
package com.lansadex.runner.resourceclipper;

public interface IClipperSet
{
	int size();
	
	void addClipperRegion(IClipperRegion region);
	
	void removeClipperRegion(IClipperRegion region);
	
	boolean moveUp(IClipperRegion region);
	
	boolean moveDown(IClipperRegion region);
	
	IHtmlClipContents retrieveHtmlClip(String localPageContent);
}
