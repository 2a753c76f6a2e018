package com.lansadex.openfoundation.web;

import javax.servlet.http.Cookie;

public class XPCookie
{
    private final Cookie m_cookie;

    public XPCookie(String name, String value)
    {
        m_cookie = new Cookie(name, value);
    }

    public void SetPath(String path)
    {
        m_cookie.setPath(path);
    }

    public Cookie GetUnderlyingObject()
    {
        return m_cookie;
    }
}
