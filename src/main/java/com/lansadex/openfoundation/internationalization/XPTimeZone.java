package com.lansadex.openfoundation.internationalization;

import java.util.TimeZone;

public class XPTimeZone
{
    private final TimeZone m_zone;

    private XPTimeZone(TimeZone zone)
    {
        m_zone = zone;
    }

    /** The process's default time zone. */
    public static XPTimeZone GetCurrentTimeZone()
    {
        return new XPTimeZone(TimeZone.getDefault());
    }

    /** The zone ID, e.g. "Europe/Berlin". */
    public String GetTZName()
    {
        return m_zone.getID();
    }
}
