/*
 * The rolelist tag stores the roles the authorization module matched for the current user on the
 * requested resource, as a collection (for use with logic.foreach and logic.collectionlength).
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.core.PTIntermoduleData;
import com.lansadex.runner.tags.IRunnerTagEnvironment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

import java.util.Collections;
import java.util.List;

public class RoleListTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("rolelist",
            "This tag stores the roles of the current user for the requested resource as a collection of strings.",
            "<![CDATA[&lt;pt:ensemble.rolelist pt:key=\"roles\"/&gt;&lt;pt:logic.foreach pt:data=\"roles\" pt:var=\"r\"&gt;&lt;pt:logic.value pt:value=\"$r\"/&gt;&lt;/pt:logic.foreach&gt;]]>");

    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key", "The key used to store the collection of roles.");

    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope", "The scope used to store the collection of roles.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    public HTMLElement DisplayTag() throws HTMLException
    {
        SetStateSharedVariable(GetTagAttributeAsString(KEY), new XPArrayList(GetRoles(GetEnvironment())), GetTagAttributeAsScope(SCOPE), false);
        return ProcessTagBody();
    }

    /** The roles matched for the requested resource; none outside a proxied request. */
    static List<String> GetRoles(IEnvironment _environment)
    {
        if (_environment instanceof IRunnerTagEnvironment
                && ((IRunnerTagEnvironment) _environment).GetIntermoduleData() instanceof PTIntermoduleData)
        {
            List<String> roles = ((PTIntermoduleData) ((IRunnerTagEnvironment) _environment).GetIntermoduleData()).getRolesMatchedForRequestedResource();
            if (null != roles)
                return roles;
        }
        return Collections.emptyList();
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new RoleListTag();
    }
}
