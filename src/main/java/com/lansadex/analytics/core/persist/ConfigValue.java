package com.lansadex.analytics.core.persist;

/**
 * One ASSYS_CONFIG row: a named value of type 1 (string), 2 (integer) or 3 (boolean as 0/1).
 */
public class ConfigValue extends BaseAuditableObject {

    private String name;
    private int type;
    private Integer integerValue;
    private String stringValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(Integer integerValue) {
        this.integerValue = integerValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
