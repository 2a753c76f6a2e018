/*
 * Reads configuration values stored in the database by name, converting them to strings, integers
 * or booleans and filling in defaults. Subclasses decide only how fetchConfigValue finds the
 * stored row, from the DAO each time or from a cache; every getter goes through it and returns
 * null when no row exists.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.ConfigValueDAO;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.DAOFactory;
import com.lansadex.analytics.core.persist.ConfigValue;

/**
 * Implements fetching of db properties by name.
 * It takes care of the type conversions and default values
 */
public abstract class AbstractDbProperties implements AnalyticsDbProperties{
    
    private ConfigValueDAO configValueDao;

    /**
     * The DAO is taken from DAOFactory once, when the object is built, and serves every later
     * lookup.
     */
    protected AbstractDbProperties() {
        configValueDao = DAOFactory.getDAOFactory().getConfigValueDAO();
    }
    
    public ConfigValueDAO getConfigValueDao() {
        return configValueDao;
    }

    public final String getString(String name, String defaultValue) throws DAOException{
        String value = getString(name);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public String getString(String name) throws DAOException{
        ConfigValue cv = fetchConfigValue(name);
        return cv == null ? null : cv.getStringValue();
    }

    public Integer getInteger(String name)throws DAOException {
        ConfigValue cv = fetchConfigValue(name);
        return cv ==null ? null : cv.getIntegerValue();
    }
    
    public Boolean getBoolean(String name)throws DAOException {
        ConfigValue cv = fetchConfigValue(name);
        return cv ==null ? null : integerToBoolean(cv.getIntegerValue());
    }
    
    /**
     * The default replaces only a missing value; a stored 0 is returned as 0.
     */
    public final Integer getInteger(String name, int defaultValue) throws DAOException{
        Integer value = getInteger(name);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public final Boolean getBoolean(String name, boolean defaultValue) throws DAOException{
        Boolean value = getBoolean(name);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }
    
    /**
     * Only 1 means true: a stored 0 or 2 gives false, and null stays null so the default overloads
     * can step in.
     */
    protected Boolean integerToBoolean(Integer value) {
        return value == null ? null : value.intValue() == 1;
    }
    
    protected abstract ConfigValue fetchConfigValue(String name) throws DAOException;
}
