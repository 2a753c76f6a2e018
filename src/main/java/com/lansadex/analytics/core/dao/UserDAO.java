/*
 * Finds users by ID or unique name and inserts new users, returning their ID.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.User;

public interface UserDAO {

    User findById(Long id);

    User findByName(String uniqueName);
    
    Long save(User user) throws DAOException;
}
