/*
 * The includeinhead tag moves its body (scripts, styles, meta tags) into the page head, where the
 * headincludes tag displays it; nothing is displayed in place.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLScriptCollection;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class IncludeInHeadTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("includeinhead",
            "This tag adds its body to the head of the page (through the headincludes tag) instead of displaying it in place.",
            "<![CDATA[&lt;pt:common.includeinhead&gt;&lt;script src=\"lib.js\"&gt;&lt;/script&gt;&lt;/pt:common.includeinhead&gt;]]>");

    public HTMLElement DisplayTag() throws HTMLException
    {
        HTMLElement body = ProcessTagBody();
        if (null != body)
        {
            HTMLScriptCollection include = new HTMLScriptCollection();
            include.AddInnerHTMLElement(body);
            GetTagHelper().AddJavascript(include);
        }
        return null;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new IncludeInHeadTag();
    }
}
