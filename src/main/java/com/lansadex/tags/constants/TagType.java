/*
 * How a tag treats its body: SIMPLE tags may display it, NO_BODY tags never do (singletons) and
 * LOOPING tags display it several times.
 */
package com.lansadex.tags.constants;

public class TagType
{
    public static final TagType SIMPLE = new TagType("simple");
    public static final TagType NO_BODY = new TagType("no body");
    public static final TagType LOOPING = new TagType("looping");

    private final String m_strName;

    private TagType(String _strName)
    {
        m_strName = _strName;
    }

    public String toString()
    {
        return m_strName;
    }
}
