/*
 * Standard Base64 without line breaks (its alphabet never holds '|', the login token delimiter).
 */
package com.lansadex.openfoundation.util;

import java.util.Base64;

public class XPBase64Coder
{
    public static String Encode(byte[] bytes)
    {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] Decode(String s)
    {
        return Base64.getDecoder().decode(s);
    }
}
