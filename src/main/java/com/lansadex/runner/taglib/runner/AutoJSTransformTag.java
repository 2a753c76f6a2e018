/*
 * The autojstransform tag is the jstransform tag the runner puts after the head of pages that need
 * the client-side API (PageletUtils.CreateCSAPITags, with pt:auto="true"): it writes the page's
 * URL transform object from the CSAPI data of the request, once per page.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;
import com.lansadex.tags.taglib.common.JSTransformTag;

public class AutoJSTransformTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("autojstransform",
            "This tag writes the client-side URL transform object of the page when auto is true. The runner adds it to pages that need the client-side API.",
            "<![CDATA[&lt;pt:ensemble.autojstransform pt:auto=\"true\"/&gt;]]>");

    public static final OptionalTagAttribute AUTO = new OptionalTagAttribute("auto",
            "If false, nothing is written.", AttributeType.BOOLEAN, "true");

    public HTMLElement DisplayTag() throws HTMLException
    {
        return GetTagAttributeAsBoolean(AUTO) ? JSTransformTag.DisplayPageTransform(GetState()) : null;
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
        return new AutoJSTransformTag();
    }
}
