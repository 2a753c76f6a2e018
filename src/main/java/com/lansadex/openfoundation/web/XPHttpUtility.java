package com.lansadex.openfoundation.web;

import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XPHttpUtility
{
    /** Form URL encoding (a space becomes '+'). */
    public static String UrlEncode(String s, String enc)
    {
        try
        {
            return URLEncoder.encode(s, enc);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new XPIllegalArgumentException("Unsupported encoding: " + enc, e);
        }
    }

    /** Escapes & < > and " so the text renders as text in HTML. */
    public static String HtmlEncode(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
