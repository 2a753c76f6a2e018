/*
 * Clip region given by a tag type and attribute values: the first element, in page order, whose
 * name is the tag type (IHtmlClipperStrategy.SPECIAL_KEY_FOR_ATTRIBUTE_TAGTYPE; any name when
 * absent) and which carries every other attribute with exactly the given value (names ignore
 * case). The clip is that element's whole markup, or null when no element matches.
 */
package com.lansadex.runner.resourceclipper.impl;

import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.resourceclipper.IClipperRegion;
import com.lansadex.runner.resourceclipper.IHtmlClipperStrategy;

import java.util.Map;

public class TagAttributesRegion implements IClipperRegion
{
	private final Map<String, String> tagAttributes;

	public TagAttributesRegion(Map<String, String> tagAttributes)
	{
		this.tagAttributes = tagAttributes;
	}

	public IPersistentPagelet.CLIPPING_STRATEGY getStrategy()
	{
		return IPersistentPagelet.CLIPPING_STRATEGY.TAG_ATTRIBUTES;
	}

	public String retrieveHtmlClip(String localPageContent)
	{
		if (null == localPageContent)
			return null;
		HtmlElementTree.Element e = find(HtmlElementTree.parse(localPageContent));
		return null == e ? null : localPageContent.substring(e.start, e.end);
	}

	private HtmlElementTree.Element find(HtmlElementTree.Element parent)
	{
		for (HtmlElementTree.Element child : parent.children)
		{
			if (matches(child))
				return child;
			HtmlElementTree.Element found = find(child);
			if (null != found)
				return found;
		}
		return null;
	}

	private boolean matches(HtmlElementTree.Element e)
	{
		for (Map.Entry<String, String> entry : tagAttributes.entrySet())
		{
			if (IHtmlClipperStrategy.SPECIAL_KEY_FOR_ATTRIBUTE_TAGTYPE.equals(entry.getKey()))
			{
				if (null != entry.getValue() && !entry.getValue().equalsIgnoreCase(e.name))
					return false;
			}
			else
			{
				String actual = e.attributes.get(entry.getKey().toLowerCase());
				if (null == actual || (null != entry.getValue() && !entry.getValue().equals(actual)))
					return false;
			}
		}
		return true;
	}
}
