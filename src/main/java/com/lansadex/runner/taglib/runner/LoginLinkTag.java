/*
 * The loginlink tag writes the login link the single sign-on module writes for a protected
 * pagelet (HandlePageletRefreshSecurityPhase): an anchor whose click asks the portal context to
 * upgrade the session to the given authentication level. The level defaults to the level the
 * requested resource requires (at least 1); the link text is the tag body, or the localized "login" string.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class LoginLinkTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("loginlink",
            "This tag writes a link that upgrades the user's session to an authentication level (login).",
            "<![CDATA[&lt;pt:ensemble.loginlink pt:level=\"2\"&gt;Sign in&lt;/pt:ensemble.loginlink&gt;]]>");

    public static final OptionalTagAttribute LEVEL = new OptionalTagAttribute("level",
            "The authentication level to log in to; by default (0) the level the requested resource requires, at least 1.", AttributeType.INT, "0");

    public HTMLElement DisplayTag() throws HTMLException
    {
        int nLevel = GetTagAttributeAsInt(LEVEL);
        IIntermoduleData intermoduleData = ResourceDataTag.GetIntermoduleData(GetEnvironment());
        if (nLevel <= 0 && null != intermoduleData && null != intermoduleData.getCurrentRequestedResource()
                && null != intermoduleData.getCurrentRequestedResource().getAuthenticationInfo())
            nLevel = intermoduleData.getCurrentRequestedResource().getAuthenticationInfo().getRequiredAuthenticationLevel();
        nLevel = Math.max(nLevel, 1);
        HTMLElement body = ProcessTagBody();
        String strText = null == body ? "" : body.GetDisplayString();
        if (strText.isEmpty())
            strText = ApplicationService.getInstance().getI18NService().getMessageSet(I18NMessageSets.PROXY_STRINGS).getString(ProxyStrings.LOGIN);
        return new HTMLGenericElement("<a href=\"#\" onclick=\"PTPortalContext.UpgradeSessionToAccessLevel(" + nLevel + "); return false\">"
                + strText + "</a>");
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new LoginLinkTag();
    }
}
