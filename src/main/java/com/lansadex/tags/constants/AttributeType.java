/*
 * The value types a tag attribute can have. ValidateTypeSafety throws when a value cannot be read
 * as the type; a null value is accepted (an absent optional attribute).
 */
package com.lansadex.tags.constants;

import com.lansadex.openfoundation.util.XPFormatException;

public class AttributeType
{
    public static final AttributeType STRING = new AttributeType("string");
    public static final AttributeType INT = new AttributeType("int");
    public static final AttributeType BOOLEAN = new AttributeType("boolean");
    public static final AttributeType CHAR = new AttributeType("char");
    public static final AttributeType DOUBLE = new AttributeType("double");
    public static final AttributeType LONG = new AttributeType("long");
    public static final AttributeType SCOPE = new AttributeType("scope");

    private final String m_strName;

    private AttributeType(String _strName)
    {
        m_strName = _strName;
    }

    public String toString()
    {
        return m_strName;
    }

    public static void ValidateTypeSafety(String _strValue, AttributeType _type)
    {
        if (null == _strValue || STRING == _type)
            return;
        try
        {
            if (INT == _type)
                Integer.parseInt(_strValue.trim());
            else if (LONG == _type)
                Long.parseLong(_strValue.trim());
            else if (DOUBLE == _type)
                Double.parseDouble(_strValue.trim());
            else if (CHAR == _type && 1 != _strValue.length())
                throw new XPFormatException("Not a single character: " + _strValue);
            else if (BOOLEAN == _type && !"true".equalsIgnoreCase(_strValue) && !"false".equalsIgnoreCase(_strValue))
                throw new XPFormatException("Not a boolean: " + _strValue);
            else if (SCOPE == _type && null == Scope.GetScope(_strValue))
                throw new XPFormatException("Not a scope: " + _strValue);
        }
        catch (NumberFormatException e)
        {
            throw new XPFormatException("Value " + _strValue + " is not of type " + _type + ".", e);
        }
    }
}
