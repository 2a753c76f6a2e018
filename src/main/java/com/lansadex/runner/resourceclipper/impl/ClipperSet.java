/*
 * Ordered clip regions. Clipping a page joins, in order, the clips of the regions that found their
 * element; when none did, the clip is CLIP_REGION_NOT_FOUND_HTML_COMMENT, which callers treat as
 * "keep the page". The head contents are those of the page's head element, or empty.
 */
package com.lansadex.runner.resourceclipper.impl;

import com.lansadex.runner.pagelets.HTMLFragmenterService;
import com.lansadex.runner.resourceclipper.IClipperRegion;
import com.lansadex.runner.resourceclipper.IClipperSet;
import com.lansadex.runner.resourceclipper.IHtmlClipContents;
import com.lansadex.runner.resourceclipper.IResourceClipperService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClipperSet implements IClipperSet
{
	private final List<IClipperRegion> regions = new ArrayList<IClipperRegion>();

	public int size() { return regions.size(); }

	public void addClipperRegion(IClipperRegion region) { regions.add(region); }

	public void removeClipperRegion(IClipperRegion region) { regions.remove(region); }

	public boolean moveUp(IClipperRegion region)
	{
		int i = regions.indexOf(region);
		if (i < 1)
			return false;
		Collections.swap(regions, i, i - 1);
		return true;
	}

	public boolean moveDown(IClipperRegion region)
	{
		int i = regions.indexOf(region);
		if (i < 0 || i == regions.size() - 1)
			return false;
		Collections.swap(regions, i, i + 1);
		return true;
	}

	public IHtmlClipContents retrieveHtmlClip(String localPageContent)
	{
		StringBuilder clip = new StringBuilder();
		for (IClipperRegion region : regions)
		{
			String part = region.retrieveHtmlClip(localPageContent);
			if (null != part)
				clip.append(part);
		}
		HTMLFragmenterService fragmenter = new HTMLFragmenterService();
		fragmenter.init(localPageContent);
		String head = fragmenter.getHeadContents();
		final String clipText = clip.length() == 0 ? IResourceClipperService.CLIP_REGION_NOT_FOUND_HTML_COMMENT : clip.toString();
		final String headText = null == head ? "" : head;
		return new IHtmlClipContents() {
			public String getClip() { return clipText; }
			public String getHeadContents() { return headText; }
		};
	}
}
