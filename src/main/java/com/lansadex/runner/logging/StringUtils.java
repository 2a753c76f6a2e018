/*
 * Fills log patterns. Each {n} is replaced, literally, by the n-th argument, also where the
 * pattern puts it inside quotes ('{0}'), which java.text.MessageFormat would leave unfilled.
 */
package com.lansadex.runner.logging;

public class StringUtils
{
    public static String FormatMessage(String pattern, Object... args)
    {
        if (null == pattern || null == args)
        {
            return pattern;
        }
        String result = pattern;
        for (int i = 0; i < args.length; i++)
        {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
