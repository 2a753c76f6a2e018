/*
 * IXPResponse over a servlet response. It has no public GetWriter(): XPCompressionResponse
 * declares a private one of its own.
 */
package com.lansadex.openfoundation.web;

import com.lansadex.openfoundation.io.XPOutputStream;
import com.lansadex.openfoundation.util.XPException;
import java.io.IOException;
import javax.servlet.http.HttpServletResponse;

public class XPResponse implements IXPResponse
{
    private HttpServletResponse m_response;

    public XPResponse(HttpServletResponse response)
    {
        m_response = response;
    }

    public HttpServletResponse GetUnderlyingObject()
    {
        return m_response;
    }

    public XPOutputStream GetOutputStream()
    {
        try
        {
            return new XPOutputStream(m_response.getOutputStream());
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void Flush()
    {
        try
        {
            m_response.flushBuffer();
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void AddHeader(String name, String value)
    {
        m_response.addHeader(name, value);
    }

    public void SetContentType(String type)
    {
        m_response.setContentType(type);
    }

    public void AddCookie(XPCookie cookie)
    {
        m_response.addCookie(cookie.GetUnderlyingObject());
    }

    public void ClearUnderlyingObject()
    {
        m_response = null;
    }
}
