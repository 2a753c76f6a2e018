/*
 * Stores the name and value pair common to every preference as plain mutable fields;
 * PageletPreference extends it with its scope fields.
 */
package com.lansadex.runner.persistence.mds;

import com.oracle.technology.products.webcenter.ensemble.BasePreferenceType;

public class BasePreference implements BasePreferenceType {
    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public void setName(String value) {
        m_name = value;
    }

    public void setValue(String value) {
        m_value = value;
    }
    
    protected String m_name;
    protected String m_value;
}
