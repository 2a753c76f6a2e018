/*
 * The error tag displays its body only when the current request has errors, so an error block
 * (built with the errorcode and errortext tags) appears only when needed.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class ErrorTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("error",
            "This tag displays its body only if there are errors for the current request.",
            "<![CDATA[&lt;pt:common.error&gt;Error &lt;pt:common.errorcode/&gt;: &lt;pt:common.errortext/&gt;&lt;/pt:common.error&gt;]]>");

    public HTMLElement DisplayTag() throws HTMLException
    {
        return GetEnvironment().HasErrors() ? ProcessTagBody() : null;
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new ErrorTag();
    }
}
