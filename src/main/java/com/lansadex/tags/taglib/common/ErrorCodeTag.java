/*
 * The errorcode tag displays the error codes of the current request's errors, separated by ", ".
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class ErrorCodeTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("errorcode",
            "This tag displays the error codes of the errors of the current request, separated by commas.",
            "<![CDATA[&lt;pt:common.errorcode/&gt;]]>");

    public HTMLElement DisplayTag() throws HTMLException
    {
        StringBuilder sb = new StringBuilder();
        for (IErrorData error : GetEnvironment().GetErrorData())
            sb.append(sb.length() > 0 ? ", " : "").append(error.GetErrorCode());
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
        return new ErrorCodeTag();
    }
}
