package com.lansadex.openfoundation.internationalization;

import java.util.Locale;

public class XPLocale
{
    private final Locale m_locale;

    private XPLocale(Locale locale)
    {
        m_locale = locale;
    }

    public static XPLocale GetDefault()
    {
        return new XPLocale(Locale.getDefault());
    }

    public String GetLanguage()
    {
        return m_locale.getLanguage();
    }

    public String GetCountry()
    {
        return m_locale.getCountry();
    }
}
