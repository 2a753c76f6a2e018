/*
 * The if tag: evaluates its boolean expression (normally "$var" holding the result of an
 * expression tag) and displays its body with the result available to the iftrue and iffalse tags
 * inside it. The earlier result is restored afterwards, so if tags can be nested.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.constants.AttributeType;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.RequiredTagAttribute;
import com.lansadex.tags.metadata.TagMetaData;

public class IfTag extends ATag
{
    public static final String IF_RESULT = "bIfResult";

    public static final ITagMetaData TAG = new TagMetaData("if",
            "This tag evaluates the boolean expression in its expr attribute and displays the iftrue or iffalse tag inside it accordingly.",
            "<![CDATA[&lt;pt:logic.if pt:expr=\"$boolvalue\"&gt;&lt;pt:logic.iftrue&gt;yes&lt;/pt:logic.iftrue&gt;&lt;pt:logic.iffalse&gt;no&lt;/pt:logic.iffalse&gt;&lt;/pt:logic.if&gt;]]>");

    public static final RequiredTagAttribute EXPR = new RequiredTagAttribute("expr",
            "The boolean value to test, usually a variable set by a boolexpr, intexpr, stringexpr or containsexpr tag (e.g. $boolvalue).",
            AttributeType.BOOLEAN);

    public HTMLElement DisplayTag() throws HTMLException
    {
        boolean bResult = GetTagAttributeAsBoolean(EXPR);
        Object oOriginalResult = GetStateVariable(IF_RESULT, Scope.PORTLET_REQUEST);
        SetStateVariable(IF_RESULT, Boolean.valueOf(bResult), Scope.PORTLET_REQUEST);
        try
        {
            return ProcessTagBody();
        }
        finally
        {
            SetStateVariable(IF_RESULT, oOriginalResult, Scope.PORTLET_REQUEST);
        }
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new IfTag();
    }
}
