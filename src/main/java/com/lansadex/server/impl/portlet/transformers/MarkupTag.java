/*
 * The table MarkupTagIdentifier classifies tags and attributes with. An entry with an empty tag
 * name applies to every tag; the first matching entry wins, so tag-specific entries come first.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.server.impl.portlet.transformers.MarkupTagIdentifier.ATTRIBUTE;
import com.lansadex.server.impl.portlet.transformers.MarkupTagIdentifier.TAG;

public class MarkupTag
{
	private static final String[] NONE = new String[0];

	public static final MarkupTag[] TAGS = {
		new MarkupTag("html", NONE, ATTRIBUTE.OTHER, TAG.HTML),
		new MarkupTag("head", NONE, ATTRIBUTE.OTHER, TAG.HEAD),
		new MarkupTag("script", new String[] { "src" }, ATTRIBUTE.URL, TAG.SCRIPT),
		new MarkupTag("style", NONE, ATTRIBUTE.OTHER, TAG.STYLE),
		new MarkupTag("a", new String[] { "href" }, ATTRIBUTE.URL, TAG.ANCHOR),
		new MarkupTag("area", new String[] { "href" }, ATTRIBUTE.URL, TAG.ANCHOR),
		new MarkupTag("form", new String[] { "action" }, ATTRIBUTE.URL, TAG.FORM),
		new MarkupTag("base", new String[] { "href" }, ATTRIBUTE.BASE_URL, TAG.XHTML),
		new MarkupTag("meta", new String[] { "content" }, ATTRIBUTE.META_CONTENT, TAG.XHTML),
		new MarkupTag("object", new String[] { "data", "codebase" }, ATTRIBUTE.URL, TAG.XHTML),
		new MarkupTag("applet", new String[] { "codebase" }, ATTRIBUTE.URL, TAG.XHTML),
		new MarkupTag("img", new String[] { "srcset" }, ATTRIBUTE.URL_LIST_COMMA, TAG.XHTML),
		new MarkupTag("source", new String[] { "srcset" }, ATTRIBUTE.URL_LIST_COMMA, TAG.XHTML),
		new MarkupTag("", new String[] { "href", "src", "background", "action", "lowsrc", "dynsrc", "longdesc",
			"usemap", "poster", "formaction", "cite", "icon", "manifest", "profile" }, ATTRIBUTE.URL, TAG.XHTML),
		new MarkupTag("", new String[] { "style" }, ATTRIBUTE.STYLE, TAG.XHTML),
		new MarkupTag("", new String[] { "onsubmit" }, ATTRIBUTE.ONSUBMIT, TAG.XHTML),
		new MarkupTag("", new String[] { "onclick", "ondblclick", "onload", "onunload", "onchange", "onfocus", "onblur",
			"onmouseover", "onmouseout", "onmousedown", "onmouseup", "onkeydown", "onkeyup", "onkeypress",
			"onerror", "onreset", "onselect" }, ATTRIBUTE.EVENT, TAG.XHTML),
	};

	private final String m_sTagName;
	private final String[] m_attributes;
	private final int m_iAttributeType;
	private final int m_iTagType;

	private MarkupTag(String sTagName, String[] attributes, int iAttributeType, int iTagType)
	{
		m_sTagName = sTagName;
		m_attributes = attributes;
		m_iAttributeType = iAttributeType;
		m_iTagType = iTagType;
	}

	public String GetTagName()
	{
		return m_sTagName;
	}

	public String[] GetTagAttributes()
	{
		return m_attributes;
	}

	public int GetAttributeType()
	{
		return m_iAttributeType;
	}

	public int GetTagType()
	{
		return m_iTagType;
	}
}
