/*
 * Reads user property values by property or by user, and saves any iterable batch of values in one
 * call.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.UserPropertyValue;

import java.util.List;

public interface UserPropertyValueDAO {

    List<UserPropertyValue> findByPropertyId(Long propertyId);

    List<UserPropertyValue> findByUserId(Long userId);

    void save(Iterable<UserPropertyValue> userPropertyValues);
}
