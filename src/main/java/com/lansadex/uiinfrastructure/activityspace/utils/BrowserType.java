/*
 * Browser facts read from a User-Agent header (which may be missing).
 */
package com.lansadex.uiinfrastructure.activityspace.utils;

public class BrowserType
{
    private final String m_strUserAgent;

    public BrowserType(String _strUserAgent)
    {
        m_strUserAgent = null == _strUserAgent ? "" : _strUserAgent;
    }

    /** Netscape Navigator: named as such, or a "Mozilla/4" agent that does not claim compatibility with another browser. */
    public boolean IsNetscape()
    {
        String ua = m_strUserAgent.toLowerCase();
        return ua.contains("netscape") || (ua.startsWith("mozilla/4") && !ua.contains("compatible"));
    }
}
