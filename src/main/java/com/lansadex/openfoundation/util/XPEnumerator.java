package com.lansadex.openfoundation.util;

import java.util.Iterator;

public class XPEnumerator implements IXPEnumerator
{
    private final Iterator m_iterator;
    private Object m_current;

    public XPEnumerator(Iterator iterator)
    {
        m_iterator = iterator;
    }

    public boolean MoveNext()
    {
        if (!m_iterator.hasNext())
        {
            return false;
        }
        m_current = m_iterator.next();
        return true;
    }

    public Object GetCurrent()
    {
        return m_current;
    }
}
