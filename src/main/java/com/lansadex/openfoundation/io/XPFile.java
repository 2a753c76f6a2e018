package com.lansadex.openfoundation.io;

import com.lansadex.openfoundation.util.XPException;
import java.io.File;
import java.io.IOException;

public class XPFile
{
    private final File m_file;

    public XPFile(String path)
    {
        m_file = new File(path);
    }

    /** Creates or truncates the file and opens it for UTF-8 text. */
    public XPFileWriter CreateText()
    {
        try
        {
            return new XPFileWriter(m_file);
        }
        catch (IOException e)
        {
            throw XPException.GetInstance(e);
        }
    }

    public String GetFullPath()
    {
        return m_file.getAbsolutePath();
    }
}
