/*
 * The headincludes tag marks where the page head receives what tags add to it (their shared
 * JavaScript and includeinhead content). The engine puts one into every page that holds pt: tags.
 * It returns the request's collection itself: the page is rendered only after every tag has
 * displayed, so content added by tags further down the page is included too.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.helper.TagStateHelper;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class HeadIncludesTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("headincludes",
            "This tag displays the content that tags add to the page head, such as shared JavaScript. It is added automatically to pages that use tags, after the head if the page has one.",
            "<![CDATA[&lt;pt:common.headincludes/&gt;]]>");

    public HTMLElement DisplayTag()
    {
        return TagStateHelper.GetSharedJavascriptCollection(null, GetEnvironment());
    }

    public TagType GetTagType()
    {
        return TagType.NO_BODY;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new HeadIncludesTag();
    }
}
