package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XPFileWriter
{
    private final Writer m_writer;

    XPFileWriter(File file) throws IOException
    {
        m_writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
    }

    public void Write(String s)
    {
        try
        {
            m_writer.write(s);
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public void Close()
    {
        try
        {
            m_writer.close();
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
