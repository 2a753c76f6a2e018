/*
 * Persistent user property definition holding a display name and a separate property id, both
 * plain strings stored and returned unchanged.
 */
package com.lansadex.analytics.core.persist;

public class UserProperty extends BaseAuditableObject {
    
    private String name;
    private String propertyId;

    public String getName() {
        return name;
    }
    

    public String getPropertyId() {
        return propertyId;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }


}
