package com.lansadex.runner.impl.httputil;

import static org.junit.Assert.assertEquals;

import com.lansadex.openfoundation.util.XPStringBuilder;
import org.junit.Test;

public class PTHttpUtilsTest
{
    @Test
    public void addHtmlFormArgEscapesEachUtf8ByteWithTwoLowerCaseHexDigits()
    {
        XPStringBuilder form = PTHttpUtils.AddHtmlFormArg(null, "a b", "x_y", true);
        assertEquals("a%20b=x%5fy", form.ToString());
        assertEquals("a%20b=x%5fy&n=v%2ew", PTHttpUtils.AddHtmlFormArg(form, "n", "v.w", true).ToString());
        assertEquals("t=a%0ab%e2%82%ac", PTHttpUtils.AddHtmlFormArg(null, "t", "a\nb\u20ac", true).ToString());
    }
}
