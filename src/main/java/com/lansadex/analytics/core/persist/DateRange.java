package com.lansadex.analytics.core.persist;

/**
 * A named date range offered to reports (ASSYS_DATE_RANGES).
 */
public class DateRange extends BaseAuditableObject {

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
