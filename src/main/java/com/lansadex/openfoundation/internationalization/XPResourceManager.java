package com.lansadex.openfoundation.internationalization;

import com.lansadex.runner.logging.StringUtils;

public class XPResourceManager
{
    /** Replaces {0} to {3} literally by the four values; a null value counts as "". */
    public static String FormatMessage(String pattern, String r0, String r1, String r2, String r3)
    {
        return StringUtils.FormatMessage(pattern, Empty(r0), Empty(r1), Empty(r2), Empty(r3));
    }

    private static String Empty(String s)
    {
        return null == s ? "" : s;
    }
}
