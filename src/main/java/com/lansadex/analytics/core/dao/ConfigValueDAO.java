/*
 * Declares lookup by name, listing, update and insert of ConfigValue records; only save declares a
 * checked DAOException.
 */
package com.lansadex.analytics.core.dao;

import com.lansadex.analytics.core.persist.ConfigValue;

import java.util.List;

public interface ConfigValueDAO {

    ConfigValue findByName(String name);

    List<ConfigValue> findAll();

    void update(ConfigValue value);
    
    long save(ConfigValue value) throws DAOException;
}
