package com.lansadex.analytics.core.persist;

/**
 * A named display option of one report (ASSYS_DISPLAY_OPTIONS).
 */
public class DisplayOption extends BaseAuditableObject {

    private String reportName;
    private String keyName;
    private int value;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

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
