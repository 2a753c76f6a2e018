package com.lansadex.xpshared.htmlelements;

public class HTMLComment extends HTMLElement
{
    private final String m_text;

    public HTMLComment(String text)
    {
        m_text = text;
    }

    /** The text inside an HTML comment: <!--text--> */
    public String GetDisplayString()
    {
        return "<!--" + m_text + "-->";
    }
}
