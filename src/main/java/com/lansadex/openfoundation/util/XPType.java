/*
 * A runtime type over java.lang.Class.
 */
package com.lansadex.openfoundation.util;

import com.lansadex.openfoundation.reflect.XPField;
import java.lang.reflect.Field;

public class XPType
{
    private final Class m_class;

    public XPType(Class c)
    {
        m_class = c;
    }

    /** A new instance made with the public no-argument constructor. */
    public Object CreateInstance()
    {
        try
        {
            return m_class.getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new XPException("Unable to create an instance of " + m_class.getName(), e);
        }
    }

    public XPField[] GetPublicFields()
    {
        Field[] fields = m_class.getFields();
        XPField[] result = new XPField[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
            result[i] = new XPField(fields[i]);
        }
        return result;
    }

    /** True when both stand for the very same class. */
    public boolean Equals(XPType other)
    {
        return null != other && m_class == other.m_class;
    }
}
