/*
 * Static conversions. Failures are reported as the unchecked XPFormatException.
 */
package com.lansadex.openfoundation.util;

public class XPConvert
{
    /** A Boolean, or the text "true"/"false" in any case. */
    public static boolean ToBoolean(Object o)
    {
        if (o instanceof Boolean)
        {
            return (Boolean) o;
        }
        String s = (null == o) ? null : o.toString().trim();
        if ("true".equalsIgnoreCase(s))
        {
            return true;
        }
        if ("false".equalsIgnoreCase(s))
        {
            return false;
        }
        throw new XPFormatException("Cannot convert to boolean: " + s);
    }

    /** A number (fractions rounded), or its text. */
    public static int ToInteger(Object o)
    {
        if (o instanceof Number)
        {
            return (int) Math.round(((Number) o).doubleValue());
        }
        try
        {
            return Integer.parseInt(String.valueOf(o).trim());
        }
        catch (NumberFormatException e)
        {
            throw new XPFormatException("Cannot convert to integer: " + o, e);
        }
    }

    public static long ToLong(String s)
    {
        try
        {
            return Long.parseLong(s.trim());
        }
        catch (RuntimeException e)
        {
            throw new XPFormatException("Cannot convert to long: " + s, e);
        }
    }

    public static double ToDouble(String s)
    {
        try
        {
            return Double.parseDouble(s.trim());
        }
        catch (RuntimeException e)
        {
            throw new XPFormatException("Cannot convert to double: " + s, e);
        }
    }

    public static String ToString(Object o)
    {
        return String.valueOf(o);
    }

    public static char ToChar(byte b)
    {
        return (char) (b & 0xff);
    }

    /** Lower case and unpadded, like Integer.toHexString: '_' gives "5f", '\n' gives "a". */
    public static String ToHexString(char c)
    {
        return Integer.toHexString(c);
    }

    public static byte[] ToByteArray(String s, String charset)
    {
        return XPEncoding.GetBytes(s, charset);
    }
}
