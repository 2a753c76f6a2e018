package com.lansadex.analytics.core.persist;

/**
 * The value one user has for one user property.
 */
public class UserPropertyValue extends BaseAuditableObject {

    private Long userId;
    private UserProperty property;
    private String propertyValue;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserProperty getProperty() {
        return property;
    }

    public void setProperty(UserProperty property) {
        this.property = property;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
