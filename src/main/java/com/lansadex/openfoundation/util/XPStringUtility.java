/*
 * Static string helpers over java.lang.String. Compare and CompareIgnoreCase accept nulls
 * (null sorts first, two nulls are equal).
 */
package com.lansadex.openfoundation.util;

public class XPStringUtility
{
    public static String Substring(String s, int begin)
    {
        return s.substring(begin);
    }

    /** The end index is exclusive. */
    public static String Substring(String s, int begin, int end)
    {
        return s.substring(begin, end);
    }

    public static int IndexOf(String s, String find)
    {
        return s.indexOf(find);
    }

    public static int IndexOf(String s, char find)
    {
        return s.indexOf(find);
    }

    public static int LastIndexOf(String s, String find)
    {
        return s.lastIndexOf(find);
    }

    public static int LastIndexOf(String s, char find)
    {
        return s.lastIndexOf(find);
    }

    public static char CharAt(String s, int index)
    {
        return s.charAt(index);
    }

    public static int Compare(String a, String b)
    {
        if (a == null || b == null)
        {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    public static int CompareIgnoreCase(String a, String b)
    {
        if (a == null || b == null)
        {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareToIgnoreCase(b);
    }

    public static boolean EqualsIgnoreCase(String a, String b)
    {
        return 0 == CompareIgnoreCase(a, b);
    }

    public static boolean StartsWith(String s, String prefix)
    {
        return s.startsWith(prefix);
    }

    public static boolean EndsWith(String s, String suffix)
    {
        return s.endsWith(suffix);
    }

    public static String ToLowerCase(String s)
    {
        return s.toLowerCase();
    }

    public static String ToUpperCase(String s)
    {
        return s.toUpperCase();
    }

    public static String Trim(String s)
    {
        return s.trim();
    }
}
