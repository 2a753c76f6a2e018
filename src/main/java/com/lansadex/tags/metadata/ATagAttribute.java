/*
 * A tag attribute declared as a public static field of a tag: name, description and value type.
 */
package com.lansadex.tags.metadata;

import com.lansadex.tags.constants.AttributeType;

public abstract class ATagAttribute
{
    protected String m_strName;
    protected String m_strDescription;
    protected AttributeType m_Type;

    public ATagAttribute(String _strName, String _strDescription, AttributeType _type)
    {
        m_strName = _strName;
        m_strDescription = _strDescription;
        m_Type = _type;
    }

    public String GetName()
    {
        return m_strName;
    }

    public String GetDescription()
    {
        return m_strDescription;
    }

    public AttributeType GetType()
    {
        return m_Type;
    }

    public abstract boolean GetIsRequired();

    public abstract String GetDefaultValue();
}
