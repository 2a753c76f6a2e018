/*
 * The roleexpr tag stores "true" when the current user has the given role on the requested
 * resource and "false" otherwise, for use with logic.if.
 */
package com.lansadex.runner.taglib.runner;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.OptionalTagAttribute;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class RoleExprTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("roleexpr",
            "This tag tests whether the current user has a role on the requested resource and stores the result (true or false).",
            "<![CDATA[&lt;pt:ensemble.roleexpr pt:expr=\"admin\" pt:key=\"isadmin\"/&gt;&lt;pt:logic.if pt:expr=\"$isadmin\"&gt;...&lt;/pt:logic.if&gt;]]>");

    public static final RequiredTagAttribute EXPR = new RequiredTagAttribute("expr", "The name of the role to test.");

    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key", "The key used to store the result.");

    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope", "The scope used to store the result.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    public HTMLElement DisplayTag() throws HTMLException
    {
        boolean bHasRole = RoleListTag.GetRoles(GetEnvironment()).contains(GetTagAttributeAsString(EXPR));
        SetStateSharedVariable(GetTagAttributeAsString(KEY), XPConvert.ToString(bHasRole), GetTagAttributeAsScope(SCOPE), false);
        return ProcessTagBody();
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new RoleExprTag();
    }
}
