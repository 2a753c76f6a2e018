package com.lansadex.openfoundation.util;

public class XPIllegalStateException extends XPException
{
    public XPIllegalStateException(String message)
    {
        super(message);
    }

    public XPIllegalStateException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
