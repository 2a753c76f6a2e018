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
        StringBuilder result = new StringBuilder();
        for (int pos = 0; pos < pattern.length(); pos++)
        {
            int i = pattern.charAt(pos) == '{' ? 0 : args.length;
            while (i < args.length && !pattern.startsWith("{" + i + "}", pos))
            {
                i++;
            }
            if (i < args.length)
            {
                result.append(String.valueOf(args[i]));
                pos += String.valueOf(i).length() + 1;
            }
            else
            {
                result.append(pattern.charAt(pos));
            }
        }
        return result.toString();
    }
}
