/*
 * Base of the XP* exceptions; unchecked, so callers throw and catch it without throws clauses.
 */
package com.lansadex.openfoundation.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class XPException extends RuntimeException
{
    public XPException(String message)
    {
        super(message);
    }

    public XPException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** Returns an XPException as is; wraps anything else, a ClassCastException as XPClassCastException. */
    public static XPException GetInstance(Throwable t)
    {
        if (t instanceof XPException)
        {
            return (XPException) t;
        }
        if (t instanceof ClassCastException)
        {
            return new XPClassCastException(t.getMessage(), t);
        }
        return new XPException(String.valueOf(t), t);
    }

    /** The stack trace of the throwable as text. */
    public static String ExceptionToString(Throwable t)
    {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public String GetMessage()
    {
        return getMessage();
    }

    public String GetStackTrace()
    {
        return ExceptionToString(this);
    }
}
