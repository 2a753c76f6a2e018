/*
 * IXPRequest over a servlet request.
 */
package com.lansadex.openfoundation.web;

import javax.servlet.http.HttpServletRequest;

public class XPRequest implements IXPRequest
{
    private HttpServletRequest m_request;

    /** The flag is kept for the callers' signature; every caller passes false and nothing here depends on it. */
    public XPRequest(HttpServletRequest request, boolean flag)
    {
        m_request = request;
    }

    public String GetHeader(String name)
    {
        return m_request.getHeader(name);
    }

    public String GetQueryString()
    {
        return m_request.getQueryString();
    }

    public String GetRequestURI()
    {
        return m_request.getRequestURI();
    }

    public String GetScheme()
    {
        return m_request.getScheme();
    }

    public String GetServerName()
    {
        return m_request.getServerName();
    }

    public int GetServerPort()
    {
        return m_request.getServerPort();
    }

    public void ClearUnderlyingObject()
    {
        m_request = null;
    }
}
