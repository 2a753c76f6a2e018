/*
 * Reads named configuration rows (ConfigValue objects) through the DAO layer and returns their
 * string, integer or boolean value. An instance either preloads every row into a name-keyed map at
 * construction or starts with an empty map. With an empty map, each getter falls through to a
 * single-row DAO lookup by name. Rows fetched by that fallback are not added to the map, so
 * repeated calls for an unloaded name query again each time. Every getter returns null when no row
 * with the name exists.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.ConfigValue;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to abstract the ConfigValue persistent object, loading all the properties
 * up front if requested in the constructor and looking up single properties through
 * the DAO otherwise. Property getters return null if no property can be found.
 */
public class AnalyticsDBProperties {

    private static final Log log = LogFactory.getLog(AnalyticsDBProperties.class);

    /**
     * Filled only by the loadAll constructor and never changed afterwards, so later edits to
     * stored rows are not seen for names already held here.
     */
    private Map<String, ConfigValue> configValues = new HashMap<String, ConfigValue>();

    public AnalyticsDBProperties() {
        super();
    }

    public AnalyticsDBProperties(boolean loadAll) {
        super();
        if (loadAll) {
            // One findAll query; if two rows share a name, the one iterated last keeps the map
            // entry.
            List<ConfigValue> values = DAOFactory.getDAOFactory().getConfigValueDAO().findAll();
            for (ConfigValue val : values) {
                configValues.put(val.getName(), val);
            }
        }
    }

    /**
     * Get String property.
     * @param name The name of this property to be retrieved
     * @return The string value of the property
     */
    public String getStringProperty(String name) {
    	return getStringProperty(name, false);
    }
    
    public String getStringProperty(String name, boolean releaseSession) {

        // Cache first, then the DAO; the typed getters below repeat this same two-step lookup.
        ConfigValue config = configValues.get(name);
        if (config == null) {
            config = findByConfigName(name);
        }
        if (config == null) {
            return null;
        }
        log.fine("Retrieved property " + name + " of value " + config.getStringValue());
        return config.getStringValue();
    }

    /**
     * Gets the specified integer property.
     *
     * @param name The name of property to get
     * @return Value of the property as an Integer
     */
    public Integer getIntegerProperty(String name) {
        ConfigValue config = configValues.get(name);
        if (config == null) {
            config = findByConfigName(name);
        }
        if (config == null) {
            return null;
        }
        log.fine("Retrieved property " + name + " of value " + config.getIntegerValue());
        return config.getIntegerValue();
    }

    /**
     * Get a boolean property.
     * @param name The name of the property to get.
     * @return The Boolean value of this property.
     */
    public Boolean getBooleanProperty(String name) {
        ConfigValue config = configValues.get(name);
        if (config == null) {
            config = findByConfigName(name);
        }
        if (config == null) {
            return null;
        }
        Integer value = config.getIntegerValue();
        log.fine("Retrieved property " + name + " of value " + value);
        // Only a stored integer of exactly 1 yields true; 0, 2 or -1 all yield false. A row without
        // an integer gives null, as a missing row does, so the default overload applies.
        return (value == null) ? null : (value == 1) ? true : false;
    }

    /**
     * Get a boolean property.
     * @param name The name of the property to get.
     * @param defaultValue The default boolean value to return if config has no value
     * @return The Boolean value of this property.
     */
    public Boolean getBooleanProperty(String name, boolean defaultValue) {
    	// Null here means no row or no integer value was found, so the default applies only then;
    	// a row holding 0 still returns false, not the default.
    	Boolean value = getBooleanProperty(name);
    	if (value == null) {
    		value = defaultValue;
    	}
        return value;
    }

    /**
     * This method is used to get an instance of a ConfigValue object by supplying the name.
     * @param name The name of a configValue to be retrieved.
     * @return A ConfigValue object, or null if one with the supplied
     *         key doesn't exist.
     */
    public static ConfigValue findByConfigName(String name) {
        // Static and bypasses any instance cache, so it always queries the DAO.
        ConfigValue value = DAOFactory.getDAOFactory().getConfigValueDAO().findByName(name);
        // The guard skips building the message string when fine logging is off.
        if (log.isFineEnabled()) {
        	log.fine((value != null ? "Found" : "Could not find") + " config value with name: " + name);
        }
        return value;
    }
}
