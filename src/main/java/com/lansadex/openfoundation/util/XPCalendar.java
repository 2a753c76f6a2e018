package com.lansadex.openfoundation.util;

/** Calendar value type; callers only name it (BaseHttpHeaders.GetHeaderAsCalendar returns null). */
public class XPCalendar
{
}
