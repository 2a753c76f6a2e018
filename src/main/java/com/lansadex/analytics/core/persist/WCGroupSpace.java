package com.lansadex.analytics.core.persist;

/**
 * A group space, found by name or by its resource id.
 */
public class WCGroupSpace extends BaseAuditableObject {

    private String name;
    private String resourceId;
    private String displayName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
