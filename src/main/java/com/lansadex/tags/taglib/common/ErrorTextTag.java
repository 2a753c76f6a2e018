/*
 * The errortext tag displays the messages of the current request's errors, one per line: the
 * message meant for users, or with pt:full="true" the full message and stack trace.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class ErrorTextTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("errortext",
            "This tag displays the messages of the errors of the current request, one per line.",
            "<![CDATA[&lt;pt:common.errortext pt:full=\"false\"/&gt;]]>");

    public static final OptionalTagAttribute FULL = new OptionalTagAttribute("full",
            "If true, the full message and stack trace of each error is displayed instead of the user message.", AttributeType.BOOLEAN, "false");

    public HTMLElement DisplayTag() throws HTMLException
    {
        boolean bFull = GetTagAttributeAsBoolean(FULL);
        StringBuilder sb = new StringBuilder();
        for (IErrorData error : GetEnvironment().GetErrorData())
        {
            sb.append(sb.length() > 0 ? "<br>" : "");
            sb.append(bFull ? error.GetFullMessage() + "<pre>" + error.GetStackTrace() + "</pre>" : error.GetUserMessage());
        }
        return new HTMLGenericElement(sb.toString());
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
        return new ErrorTextTag();
    }
}
