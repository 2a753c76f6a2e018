package com.lansadex.openfoundation.reflect;

import com.lansadex.openfoundation.util.XPException;

public class XPIllegalAccessException extends XPException
{
    public XPIllegalAccessException(String message)
    {
        super(message);
    }
}
