package com.lansadex.openfoundation.util;

public class XPIllegalArgumentException extends XPException
{
    public XPIllegalArgumentException(String message)
    {
        super(message);
    }

    public XPIllegalArgumentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
