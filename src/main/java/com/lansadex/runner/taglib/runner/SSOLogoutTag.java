/*
 * The ssologout tag writes a link that logs the user out of single sign-on: the current page's
 * URL with sso_action=logout, which the single sign-on module (30) handles by logging the user
 * out and redirecting to the post-logout page. The link text is the tag body.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.runner.sso.ILoginLifecycle;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagMetaData;

public class SSOLogoutTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("ssologout",
            "This tag writes a link (around its body) that logs the user out of single sign-on and leads to the post-logout page.",
            "<![CDATA[&lt;pt:ensemble.ssologout&gt;Log out&lt;/pt:ensemble.ssologout&gt;]]>");

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strURL = GetEnvironment().GetCurrentRequestURL();
        int nHash = strURL.indexOf('#');
        if (nHash >= 0)
            strURL = strURL.substring(0, nHash);
        strURL += (strURL.indexOf('?') < 0 ? "?" : "&") + ILoginLifecycle.WCISSO_ACTION_KEY + "=" + ILoginLifecycle.SSO_ACTION_LOGOUT;
        HTMLElement body = ProcessTagBody();
        return new HTMLGenericElement("<a href=\"" + strURL.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
                + (null == body ? "" : body.GetDisplayString()) + "</a>");
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new SSOLogoutTag();
    }
}
