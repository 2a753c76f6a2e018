package com.lansadex.analytics.core.persist;

/**
 * A registered application, found by name.
 */
public class WCApplication extends BaseAuditableObject {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
