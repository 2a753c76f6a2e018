/*
 * Writes named values: each setter finds or creates the row, stores the value and updates it
 * through the DAO, while reads come uncached from the parent.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.persist.ConfigValue;

public class DbPropertiesWritableImpl extends DbPropertiesNoCacheDbFetcher
        implements WritableAnalyticsDbProperties {

    // config value types: 1 = string, 2 = integer, 3 = boolean

    public void setString(String name, String value) throws DAOException {
        ConfigValue cv = findOrNew(name, 1);
        cv.setStringValue(value);
        update(cv);
    }

    public void setInteger(String name, Integer value) throws DAOException {
        ConfigValue cv = findOrNew(name, 2);
        cv.setIntegerValue(value);
        update(cv);
    }

    public void setBoolean(String name, Boolean value) throws DAOException {
        ConfigValue cv = findOrNew(name, 3);
        if (value == null) {
            cv.setIntegerValue(null);
        } else {
            cv.setIntegerValue(value ? 1 : 0);
        }
        update(cv);
    }

    /**
     * A missing name is first saved as a new row carrying the setter's type, then updated with the
     * value; an existing row keeps its stored type.
     */
    private ConfigValue findOrNew(String name, int type) throws DAOException {
        ConfigValue cv = getConfigValueDao().findByName(name);
        if (cv == null) {
            cv = new ConfigValue();
            cv.setName(name);
            cv.setType(type);
            getConfigValueDao().save(cv);
        }
        return cv;
    }
    
    private void update(ConfigValue cv) {
        blankUnusedField(cv);
        getConfigValueDao().update(cv);
    }
    
    /**
     * Clears the field the row's stored type does not use: a type 1 row keeps only its string,
     * types 2 and 3 keep only the integer, and other type codes change nothing.
     */
    private void blankUnusedField(ConfigValue cv) {
        switch (cv.getType()) {
            case 1:
                cv.setIntegerValue(null);
                break;
            case 2:
            case 3:
                cv.setStringValue(null);
                break;
        }
    }
}
