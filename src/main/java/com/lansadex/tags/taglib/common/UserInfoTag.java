/*
 * The userinfo tag displays a piece of information about the current user: "username" is the
 * login name, any other name is read from the user's profile properties (the first value, as the
 * login form filler reads USER_INFO fields). Nothing is displayed for an anonymous user or an
 * unknown property.
 */
package com.lansadex.tags.taglib.common;

import com.lansadex.openfoundation.web.XPHttpUtility;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLGenericElement;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class UserInfoTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("userinfo",
            "This tag displays information about the current user: the login name (username) or a user profile property.",
            "<![CDATA[&lt;pt:common.userinfo pt:info=\"username\"/&gt;]]>");

    public static final RequiredTagAttribute INFO = new RequiredTagAttribute("info",
            "The information to display: username, or the name of a user profile property.");

    public static final String USERNAME = "username";

    public HTMLElement DisplayTag() throws HTMLException
    {
        Object user = GetEnvironment().GetUserSession();
        if (!(user instanceof IProxyUserSession) || ((IProxyUserSession) user).isAnonymous())
            return null;
        String strInfo = GetTagAttributeAsString(INFO);
        if (USERNAME.equalsIgnoreCase(strInfo))
            return new HTMLGenericElement(XPHttpUtility.HtmlEncode(((IProxyUserSession) user).getUsername()));
        Object[] values = ((IProxyUserSession) user).getProperties().get(strInfo);
        return null == values || 0 == values.length || null == values[0] ? null : new HTMLGenericElement(XPHttpUtility.HtmlEncode(values[0].toString()));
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
        return new UserInfoTag();
    }
}
