/*
 * Extends the name and value pair with the context, library, pagelet and user that scope a pagelet
 * preference, matching the four keys that IPreferenceHelper.getPageletPreferences looks up by. All
 * fields are plain mutable values with no checks.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceType;

public class PageletPreference extends BasePreference implements PageletPreferenceType {
    public String getContext() {
        return m_context;
    }

    public String getPagelet() {
        return m_pagelet;
    }

    public String getUser() {
        return m_user;
    }

    public void setContext(String value) {
        m_context = value;
    }

    public void setPagelet(String value) {
        m_pagelet = value;
    }

    public void setUser(String value) {
        m_user = value;
    }

    public void setLibrary(String value) {
        m_library = value;
    }

    public String getLibrary() {
        return m_library;
    }

    protected String m_context;
    protected String m_library;
    protected String m_pagelet;
    protected String m_user;
}
