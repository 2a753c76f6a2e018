/*
 * Adds writing to the read-only property interface; each setter stores one named value of its type
 * in the database.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;

public interface WritableAnalyticsDbProperties extends AnalyticsDbProperties {

    public void setString(String name, String value) throws DAOException;

    public void setInteger(String name, Integer value) throws DAOException;

    public void setBoolean(String name, Boolean value) throws DAOException;
    
}
