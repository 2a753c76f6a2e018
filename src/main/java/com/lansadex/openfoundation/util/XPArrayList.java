/*
 * Non-generic list over java.util.ArrayList.
 */
package com.lansadex.openfoundation.util;

import java.util.ArrayList;
import java.util.Collection;

public class XPArrayList implements IXPList
{
    private final ArrayList m_list;

    public XPArrayList()
    {
        m_list = new ArrayList();
    }

    public XPArrayList(int capacity)
    {
        m_list = new ArrayList(capacity);
    }

    public XPArrayList(Collection c)
    {
        m_list = new ArrayList(c);
    }

    public void Add(Object o)
    {
        m_list.add(o);
    }

    public void AddRange(XPArrayList other)
    {
        m_list.addAll(other.m_list);
    }

    public void Insert(int index, Object o)
    {
        m_list.add(index, o);
    }

    public void SetElement(int index, Object o)
    {
        m_list.set(index, o);
    }

    public void RemoveAt(int index)
    {
        m_list.remove(index);
    }

    public void Clear()
    {
        m_list.clear();
    }

    public Object GetElement(int index)
    {
        return m_list.get(index);
    }

    public int GetSize()
    {
        return m_list.size();
    }

    public boolean IsEmpty()
    {
        return m_list.isEmpty();
    }

    public boolean Contains(Object o)
    {
        return m_list.contains(o);
    }

    public IXPEnumerator GetEnumerator()
    {
        return new XPEnumerator(m_list.iterator());
    }

    public Object[] ToArray()
    {
        return m_list.toArray();
    }

    public ArrayList GetUnderlyingObject()
    {
        return m_list;
    }
}
