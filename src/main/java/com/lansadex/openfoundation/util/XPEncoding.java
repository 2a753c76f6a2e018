package com.lansadex.openfoundation.util;

import java.io.UnsupportedEncodingException;

public class XPEncoding
{
    public static String GetString(byte[] bytes, String charset)
    {
        try
        {
            return new String(bytes, charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new XPIllegalArgumentException("Unsupported encoding: " + charset, e);
        }
    }

    public static byte[] GetBytes(String s, String charset)
    {
        try
        {
            return s.getBytes(charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new XPIllegalArgumentException("Unsupported encoding: " + charset, e);
        }
    }
}
