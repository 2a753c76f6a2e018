package com.lansadex.openfoundation.util;

public class XPSystem
{
    /** Version of this foundation library. */
    public static String GetDevKitVersion()
    {
        return "1.0";
    }

    /** This is the Java implementation, never the .NET one. */
    public static boolean IsRunningInDotNet()
    {
        return false;
    }
}
