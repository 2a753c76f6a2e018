package com.lansadex.openfoundation.web;

import javax.servlet.http.HttpSession;

public class XPSession
{
    private final HttpSession m_session;

    public XPSession(HttpSession session)
    {
        m_session = session;
    }

    public Object GetAttribute(String name)
    {
        return m_session.getAttribute(name);
    }

    public void SetAttribute(String name, Object value)
    {
        m_session.setAttribute(name, value);
    }

    /** Ends the session (invalidates it). */
    public void Abandon()
    {
        m_session.invalidate();
    }
}
