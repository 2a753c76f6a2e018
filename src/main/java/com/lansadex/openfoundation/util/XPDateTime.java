/*
 * A point in time, held as milliseconds since the epoch.
 */
package com.lansadex.openfoundation.util;

import java.time.Instant;

public class XPDateTime implements Comparable<XPDateTime>
{
    private final long m_ms;

    public XPDateTime()
    {
        this(System.currentTimeMillis());
    }

    public XPDateTime(long ms)
    {
        m_ms = ms;
    }

    public long GetTimeInMilliSeconds()
    {
        return m_ms;
    }

    public int compareTo(XPDateTime other)
    {
        return Long.compare(m_ms, other.m_ms);
    }

    public String toString()
    {
        return Instant.ofEpochMilli(m_ms).toString();
    }
}
