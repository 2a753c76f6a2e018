/*
 * Synchronized table over java.util.Hashtable. A null value is ignored (the table keeps what it
 * had), since Hashtable holds no nulls and a missing key already reads as null.
 */
package com.lansadex.openfoundation.util;

import java.util.ArrayList;
import java.util.Hashtable;

public class XPHashtable
{
    private final Hashtable m_table = new Hashtable();

    /** Returns the value previously stored under the key, or null. */
    public Object PutElement(Object key, Object value)
    {
        if (null == value)
        {
            return m_table.get(key);
        }
        return m_table.put(key, value);
    }

    public Object GetElement(Object key)
    {
        return m_table.get(key);
    }

    public boolean ContainsKey(Object key)
    {
        return m_table.containsKey(key);
    }

    /** Enumerates a snapshot of the keys. */
    public IXPEnumerator GetKeys()
    {
        return new XPEnumerator(new ArrayList(m_table.keySet()).iterator());
    }

    public int GetSize()
    {
        return m_table.size();
    }
}
