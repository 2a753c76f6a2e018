package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;
import java.io.IOException;
import java.io.OutputStream;

public class XPOutputStream
{
    private final OutputStream m_out;

    public XPOutputStream(OutputStream out)
    {
        m_out = out;
    }

    public void Write(byte[] bytes)
    {
        try
        {
            m_out.write(bytes);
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
            m_out.flush();
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
