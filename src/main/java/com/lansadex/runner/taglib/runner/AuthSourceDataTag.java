/*
 * The authsourcedata tag stores, as a data object under the key attribute, the authentication
 * source of the requested resource as the runner holds it: the login resource of the login
 * experience (name, externalurl, loginpage), the authentication level the requested resource
 * requires (requiredlevel) and the level of the current user (userlevel, 0 when anonymous or
 * without a session).
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.tags.IRunnerTagEnvironment;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.data.HashtableDataObject;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class AuthSourceDataTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("authsourcedata",
            "This tag stores the authentication source data (name, externalurl, loginpage of the login resource; requiredlevel; userlevel) as a data object.",
            "<![CDATA[&lt;pt:ensemble.authsourcedata pt:key=\"auth\"/&gt;&lt;pt:logic.value pt:value=\"$auth.requiredlevel\"/&gt;]]>");

    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key", "The key used to store the data object.");

    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope", "The scope used to store the data object.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    public HTMLElement DisplayTag() throws HTMLException
    {
        XPHashtable data = new XPHashtable();
        if (GetEnvironment() instanceof IRunnerTagEnvironment)
        {
            IExperienceDefinition experience = ((IRunnerTagEnvironment) GetEnvironment()).GetApplication().getDummyExperience();
            IRunnerResource login = experience.getLoginResource();
            ResourceDataTag.Put(data, "name", login.getName());
            ResourceDataTag.Put(data, "externalurl", login.getExternalURLPrefix());
            ResourceDataTag.Put(data, "loginpage", experience.getLoginPage());
            IIntermoduleData intermoduleData = ResourceDataTag.GetIntermoduleData(GetEnvironment());
            IRunnerResource resource = null == intermoduleData ? null : intermoduleData.getCurrentRequestedResource();
            if (null != resource && null != resource.getAuthenticationInfo())
                ResourceDataTag.Put(data, "requiredlevel", String.valueOf(resource.getAuthenticationInfo().getRequiredAuthenticationLevel()));
        }
        Object user = GetEnvironment().GetUserSession();
        ResourceDataTag.Put(data, "userlevel", String.valueOf(user instanceof IProxyUserSession ? ((IProxyUserSession) user).getAuthenticationLevel() : 0));
        SetStateSharedVariable(GetTagAttributeAsString(KEY), new HashtableDataObject(data), GetTagAttributeAsScope(SCOPE), false);
        return ProcessTagBody();
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new AuthSourceDataTag();
    }
}
