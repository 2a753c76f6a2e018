/*
 * The body stream of a compressing response. On the first write it asks the compression util
 * whether to compress; if so it sets Content-Encoding: gzip and writes through a gzip stream,
 * otherwise it writes straight to the servlet response.
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.uiinfrastructure.util.IHttpCompressionUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import javax.servlet.http.HttpServletResponse;

public class HttpCompressionOutputStream extends OutputStream
{
    private final HttpServletResponse m_response;
    private final IHttpCompressionUtil m_compressionUtil;
    private OutputStream m_out = null;

    public HttpCompressionOutputStream(HttpServletResponse _response, IHttpCompressionUtil _compressionUtil)
    {
        m_response = _response;
        m_compressionUtil = _compressionUtil;
    }

    private OutputStream GetStream() throws IOException
    {
        if (null == m_out)
        {
            if (m_compressionUtil.ShouldCompress())
            {
                m_response.setHeader("Content-Encoding", "gzip");
                m_out = new GZIPOutputStream(m_response.getOutputStream());
            }
            else
            {
                m_out = m_response.getOutputStream();
            }
        }
        return m_out;
    }

    public void write(int _b) throws IOException
    {
        GetStream().write(_b);
    }

    public void write(byte[] _buf, int _off, int _len) throws IOException
    {
        GetStream().write(_buf, _off, _len);
    }

    public void flush() throws IOException
    {
        if (null != m_out)
            m_out.flush();
    }

    public void close() throws IOException
    {
        GetStream().close();
    }
}
