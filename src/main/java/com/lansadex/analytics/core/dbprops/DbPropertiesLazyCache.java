/*
 * Reads each named value from the database on first request and keeps it in a map for the life of
 * the object.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.persist.ConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches in memory the DB properties in a lazy manner.
 * Cache entries are populated the first time the associated property is fetched from database
 */
public class DbPropertiesLazyCache extends AbstractDbProperties{
    private Map<String, ConfigValue> cache = new HashMap<String, ConfigValue>();
    
    /**
     * Synchronized because callers share the HashMap; missing names are not cached, so they query
     * the DAO again on every call.
     */
    @Override
    protected synchronized ConfigValue fetchConfigValue(String name) throws DAOException {
        ConfigValue cv = cache.get(name);
        if (cv == null) {
            cv = getConfigValueDao().findByName(name);
            if (cv != null) {
                cache.put(name, cv);
            }
        }
       return cv;
    }
}
