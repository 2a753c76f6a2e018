/*
 * The html tag writes an HTML element named by its tag attribute, with the tag's unprefixed
 * attributes (after attribute value replacement) and its body:
 * <pt:core.html pt:tag="a" href="$co.url">text</pt:core.html> gives <a href="...">text</a>.
 */
package com.lansadex.tags.taglib.core;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class HTMLTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("html",
            "This tag displays an HTML element with the given name. Attributes without the pt: prefix are copied to the element after attribute value replacement, and the tag body becomes the element body.",
            "<![CDATA[&lt;pt:core.html pt:tag=\"a\" href=\"$data.url\"&gt;link&lt;/pt:core.html&gt;]]>");

    public static final RequiredTagAttribute ELEMENT = new RequiredTagAttribute("tag", "The name of the HTML element, e.g. a or img.");

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strElement = GetTagAttributeAsString(ELEMENT);
        String strAttributes = GetTagHelper().GetXMLTagAttributesAsString();
        String strOpen = "<" + strElement + (strAttributes.length() > 0 ? " " + strAttributes : "");
        HTMLElementCollection result = new HTMLElementCollection();
        HTMLElement body = ProcessTagBody();
        if (null == body)
        {
            result.AddInnerHTMLString(strOpen + "/>");
            return result;
        }
        result.AddInnerHTMLString(strOpen + ">");
        result.AddInnerHTMLElement(body);
        result.AddInnerHTMLString("</" + strElement + ">");
        return result;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new HTMLTag();
    }
}
