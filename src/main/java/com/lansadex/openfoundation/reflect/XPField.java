/*
 * A public field over java.lang.reflect.Field.
 */
package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class XPField
{
    private final Field m_field;

    public XPField(Field field)
    {
        m_field = field;
    }

    public XPType GetFieldType()
    {
        return new XPType(m_field.getType());
    }

    /** The field's value in the target; a static field ignores the target. */
    public Object GetValue(Object target)
    {
        try
        {
            return m_field.get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new XPIllegalAccessException("Cannot read field " + m_field.getName() + ": " + e.getMessage());
        }
    }

    public boolean IsStatic()
    {
        return Modifier.isStatic(m_field.getModifiers());
    }
}
