/*
 * Declares read-only lookup of named database configuration values as strings, integers or
 * booleans; the one-argument getters may return null for an absent name, while the two-argument
 * forms return the given default instead.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;

/**
 * This is the interface for objects that are able to access the DB properties in a read-only mode.
 * Read only means that some implementation can choose to cache / snapshot the properties
 */
public interface AnalyticsDbProperties {

    public  String getString(String name) throws DAOException;

    public  String getString(String name, String defaultValue) throws DAOException;

    public  Integer getInteger(String name) throws DAOException;

    public  Integer getInteger(String name, int defaultValue) throws DAOException;

    public  Boolean getBoolean(String name) throws DAOException;

    public  Boolean getBoolean(String name, boolean defaultValue) throws DAOException;

}
