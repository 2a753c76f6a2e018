/*
 * Finds user properties by ID or name, lists them all, and saves a property.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.UserProperty;

import java.util.List;

public interface UserPropertyDAO {

    UserProperty findById(Long id);

    UserProperty findByName(String name);

    List<UserProperty> getAll();

    void save(UserProperty property);
}
