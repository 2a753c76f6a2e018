package com.lansadex.openfoundation.util;

public class XPCharacterUtility
{
    public static boolean IsLetterOrDigit(char c)
    {
        return Character.isLetterOrDigit(c);
    }
}
