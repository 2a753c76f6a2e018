package com.lansadex.openfoundation.util;

public class XPStringBuilder
{
    private final StringBuilder m_sb;

    public XPStringBuilder()
    {
        m_sb = new StringBuilder();
    }

    public XPStringBuilder(int capacity)
    {
        m_sb = new StringBuilder(capacity);
    }

    public XPStringBuilder Append(String s)
    {
        m_sb.append(s);
        return this;
    }

    public XPStringBuilder Append(char c)
    {
        m_sb.append(c);
        return this;
    }

    public XPStringBuilder Append(Object o)
    {
        m_sb.append(o);
        return this;
    }

    public int GetLength()
    {
        return m_sb.length();
    }

    public void RemoveCharAt(int index)
    {
        m_sb.deleteCharAt(index);
    }

    public String ToString()
    {
        return m_sb.toString();
    }

    public String toString()
    {
        return m_sb.toString();
    }
}
