/*
 * Builds clipper sets and their regions. A strategy hands the page to a selectable-UI renderer and
 * answers the page it generates; the interactive element pickers themselves are not part of this
 * program, so no renderer is created here.
 */
package com.lansadex.runner.resourceclipper.impl;

import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.resourceclipper.IClipperRegion;
import com.lansadex.runner.resourceclipper.IClipperSet;
import com.lansadex.runner.resourceclipper.IHtmlClipperSelectableUIRenderer;
import com.lansadex.runner.resourceclipper.IHtmlClipperStrategy;
import com.lansadex.runner.resourceclipper.IResourceClipperService;

import java.util.Map;

public class ResourceClipperService implements IResourceClipperService
{
	public IHtmlClipperStrategy createStrategy(IPersistentPagelet.CLIPPING_STRATEGY strategy)
	{
		if (null == strategy || IPersistentPagelet.CLIPPING_STRATEGY.NONE == strategy)
			return null;
		return (renderer, localPageContent) -> {
			renderer.init(localPageContent, false);
			return renderer.getGeneratedPage();
		};
	}

	public IClipperSet createClipperSet()
	{
		return new ClipperSet();
	}

	public IClipperRegion createClipperRegionStanPath(String region)
	{
		return new StanPathRegion(region);
	}

	public IClipperRegion createClipperRegionTagAttributes(Map<String, String> region)
	{
		return new TagAttributesRegion(region);
	}

	public IHtmlClipperSelectableUIRenderer createUISelector()
	{
		return null;
	}

	public IHtmlClipperSelectableUIRenderer createA20InjectorSelector()
	{
		return null;
	}
}
