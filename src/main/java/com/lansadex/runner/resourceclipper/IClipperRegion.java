/*
 * One clip region that reports its clipping strategy and extracts an HTML fragment from page
 * content.
 */
package com.lansadex.runner.resourceclipper;

import com.lansadex.runner.pagelets.IPersistentPagelet;

public interface IClipperRegion 
{
	IPersistentPagelet.CLIPPING_STRATEGY getStrategy();
	
	String retrieveHtmlClip(String localPageContent);
}
