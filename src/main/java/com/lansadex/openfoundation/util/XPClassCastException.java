package com.lansadex.openfoundation.util;

public class XPClassCastException extends XPException
{
    public XPClassCastException(String message)
    {
        super(message);
    }

    public XPClassCastException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
