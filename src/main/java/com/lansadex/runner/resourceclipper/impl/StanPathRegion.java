/*
 * Clip region given by a location path. Grammar: steps separated by '/', each an element name
 * (any case) with an optional 1-based index among the same-named children, "name[n]"; "*" matches
 * any name; the first step is a top-level element of the page and a leading '/' is ignored. For
 * example "html/body/div[2]/p" is the first p in the second div of the body. The clip is the whole
 * markup of the element reached, or null when a step finds nothing.
 */
package com.lansadex.runner.resourceclipper.impl;

import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.resourceclipper.IClipperRegion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StanPathRegion implements IClipperRegion
{
	private static final Pattern STEP = Pattern.compile("\\s*([^\\[\\s]+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?\\s*");
	private final String path;

	public StanPathRegion(String path)
	{
		this.path = path;
	}

	public IPersistentPagelet.CLIPPING_STRATEGY getStrategy()
	{
		return IPersistentPagelet.CLIPPING_STRATEGY.STANPATH;
	}

	public String retrieveHtmlClip(String localPageContent)
	{
		if (null == localPageContent || null == path || path.trim().isEmpty())
			return null;
		HtmlElementTree.Element current = HtmlElementTree.parse(localPageContent);
		for (String step : path.trim().replaceFirst("^/+", "").split("/"))
		{
			Matcher m = STEP.matcher(step);
			if (!m.matches())
				return null;
			String name = m.group(1).toLowerCase();
			int wanted = null == m.group(2) ? 1 : Integer.parseInt(m.group(2));
			HtmlElementTree.Element next = null;
			for (HtmlElementTree.Element child : current.children)
				if ((name.equals("*") || name.equals(child.name)) && --wanted == 0)
				{
					next = child;
					break;
				}
			if (null == next)
				return null;
			current = next;
		}
		return localPageContent.substring(current.start, current.end);
	}
}
