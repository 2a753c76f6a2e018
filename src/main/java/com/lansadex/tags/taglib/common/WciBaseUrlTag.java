/*
 * The wcibaseurl tag displays the base URL of the portal (WCI) the runner works with: the
 * configured portal user mapping URL (setting "ssorest"), below which the runner's portal REST
 * calls go (WCIRestClient: portal/server.pt). Nothing is displayed when it is not configured.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class WciBaseUrlTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("wcibaseurl",
            "This tag displays the base URL of the portal (the configured portal user mapping URL).",
            "<![CDATA[&lt;a href=\"&lt;pt:common.wcibaseurl/&gt;portal/server.pt\"&gt;Portal&lt;/a&gt;]]>");

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strURL = EnsembleConfig.instance().getPortalUserMappingUrl();
        return null == strURL || strURL.isEmpty() ? null : new HTMLGenericElement(strURL);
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
        return new WciBaseUrlTag();
    }
}
