package com.lansadex.analytics.core.persist;

/**
 * A named time interval reports can group by.
 */
public class TimeInterval extends BaseAuditableObject {

    private String keyName;
    private int value;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
