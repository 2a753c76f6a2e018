package com.lansadex.openfoundation.util;

public class XPFormatException extends XPException
{
    public XPFormatException(String message)
    {
        super(message);
    }

    public XPFormatException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
