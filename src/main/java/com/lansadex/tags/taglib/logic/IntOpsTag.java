/*
 * The intops tag compares two integers with one of the integer operators (IntOperators: ==, !=,
 * <, >) given as its own attribute, and stores the outcome in string form under the key attribute
 * for a later if tag; unlike intexpr, the operands and the operator are separate attributes, so
 * each operand may be a $variable. An unknown operator yields an HTML comment and stores nothing.
 */
package com.lansadex.tags.taglib.logic;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.runner.htmlelements.HTMLComment;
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

public class IntOpsTag extends ATag
{
    public static final ITagMetaData TAG = new TagMetaData("intops",
            "This tag compares two integer values with an integer operator and stores the result as a boolean in memory.  It is designed to work with the logic.if tag.",
            "<![CDATA[&lt;pt:logic.intops pt:value1=\"$length\" pt:op=\"&gt;\" pt:value2=\"1\" pt:key=\"boolvalue\"/&gt;]]>");

    public static final RequiredTagAttribute VALUE1 = new RequiredTagAttribute("value1", "The first integer operand.", AttributeType.INT);

    public static final RequiredTagAttribute OP = new RequiredTagAttribute("op",
            "The integer operator: <![CDATA['" + IntOperators.OP_EQUAL + "', '" + IntOperators.OP_NOT_EQUAL + "', '"
            + IntOperators.OP_LESS_THAN + "', or '" + IntOperators.OP_GREATER_THAN + "']]>.");

    public static final RequiredTagAttribute VALUE2 = new RequiredTagAttribute("value2", "The second integer operand.", AttributeType.INT);

    public static final RequiredTagAttribute KEY = new RequiredTagAttribute("key", "The key used to store the result in memory.");

    public static final OptionalTagAttribute SCOPE = new OptionalTagAttribute("scope",
            "The scope used to store the result in memory.  See the Logic Tag Library description for more details about valid scope arguments.",
            AttributeType.SCOPE, Scope.PORTLET_REQUEST.toString());

    public HTMLElement DisplayTag() throws HTMLException
    {
        String strOp = GetTagAttributeAsString(OP).trim();
        IntOperators op = null;
        for (IntOperators candidate : IntOperators.values())
        {
            if (candidate.m_strOperator.equals(strOp))
                op = candidate;
        }
        if (null == op)
        {
            return new HTMLComment("Invalid operator " + strOp + " in " + OP.GetName() + " attribute in " + TAG.GetName()
                    + " tag.  Valid operators include: " + IntOperators.OP_EQUAL + ", " + IntOperators.OP_NOT_EQUAL + ", "
                    + IntOperators.OP_LESS_THAN + ", and " + IntOperators.OP_GREATER_THAN);
        }
        SetStateSharedVariable(GetTagAttributeAsString(KEY),
                XPConvert.ToString(Compare(GetTagAttributeAsInt(VALUE1), op, GetTagAttributeAsInt(VALUE2))), GetTagAttributeAsScope(SCOPE), false);
        return ProcessTagBody();
    }

    static boolean Compare(int _nFirst, IntOperators _op, int _nSecond)
    {
        switch (_op)
        {
        case OP_EQUAL:
            return _nFirst == _nSecond;
        case OP_NOT_EQUAL:
            return _nFirst != _nSecond;
        case OP_LESS_THAN:
            return _nFirst < _nSecond;
        default:
            return _nFirst > _nSecond;
        }
    }

    public boolean SupportsAccessStyle(AccessStyles _style)
    {
        return true;
    }

    public ATag Create()
    {
        return new IntOpsTag();
    }
}
