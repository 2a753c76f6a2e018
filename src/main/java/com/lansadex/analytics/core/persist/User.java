/*
 * Persistent user record pairing a user id with its set of UserPropertyValue entries; the getter
 * returns the stored set itself, so changes made through it alter this object.
 */
package com.lansadex.analytics.core.persist;

import java.util.Set;

public class User extends BaseAuditableObject {
    
    private String userId;
    private Set<UserPropertyValue> userPropertyValues;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Set<UserPropertyValue> getUserPropertyValues() {
        return userPropertyValues;
    }

    public void setUserPropertyValues(Set<UserPropertyValue> userPropertyValues) {
        this.userPropertyValues = userPropertyValues;
    }



}
