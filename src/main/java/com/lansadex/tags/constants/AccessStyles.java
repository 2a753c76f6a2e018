/*
 * The access styles a page can be rendered in; tags say through SupportsAccessStyle which they
 * support. SECTION_508 is the accessible style, in which no shared JavaScript is written.
 */
package com.lansadex.tags.constants;

public class AccessStyles
{
    public static final AccessStyles STANDARD = new AccessStyles("standard");
    public static final AccessStyles SECTION_508 = new AccessStyles("508");

    private final String m_strName;

    private AccessStyles(String _strName)
    {
        m_strName = _strName;
    }

    public String ToString()
    {
        return m_strName;
    }

    public String toString()
    {
        return m_strName;
    }
}
