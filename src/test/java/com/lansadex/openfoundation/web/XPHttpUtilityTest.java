package com.lansadex.openfoundation.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XPHttpUtilityTest
{
    @Test
    public void urlEncodeAndHtmlEncode()
    {
        assertEquals("a+b%26c%C3%A9", XPHttpUtility.UrlEncode("a b&c\u00e9", "UTF-8"));
        assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", XPHttpUtility.HtmlEncode("<a href=\"x\">&"));
    }
}
