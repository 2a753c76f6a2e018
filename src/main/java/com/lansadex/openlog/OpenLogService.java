/*
 * Entry point of the component logging API; loggers write through java.util.logging.
 */
package com.lansadex.openlog;

public class OpenLogService
{
    /** The component token is its name. */
    public static String GetComponent(String name)
    {
        return name;
    }

    /** A logger named by the class; the component only groups loggers and does not change the name. */
    public static OpenLogger GetLogger(String component, String className)
    {
        return new OpenLogger(java.util.logging.Logger.getLogger(className));
    }
}
