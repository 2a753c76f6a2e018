package com.lansadex.openfoundation.util;

import java.util.StringTokenizer;

public class XPStringTokenizer
{
    private final StringTokenizer m_tokenizer;

    public XPStringTokenizer(String s, String delims)
    {
        m_tokenizer = new StringTokenizer(s, delims);
    }

    /** Tokens not yet read. */
    public int GetTokenCount()
    {
        return m_tokenizer.countTokens();
    }

    public String GetNextToken()
    {
        return m_tokenizer.nextToken();
    }
}
