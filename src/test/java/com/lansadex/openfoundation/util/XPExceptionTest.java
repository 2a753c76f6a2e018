package com.lansadex.openfoundation.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class XPExceptionTest
{
    @Test
    public void getInstanceMapsClassCastAndKeepsXPExceptions()
    {
        ClassCastException cce = new ClassCastException("bad cast");
        XPException mapped = XPException.GetInstance(cce);
        assertTrue(mapped instanceof XPClassCastException);
        assertSame(cce, mapped.getCause());

        XPException own = new XPFormatException("x");
        assertSame(own, XPException.GetInstance(own));

        XPException wrapped = XPException.GetInstance(new IllegalStateException("y"));
        assertFalse(wrapped instanceof XPClassCastException);
        assertTrue(wrapped.getCause() instanceof IllegalStateException);
    }
}
