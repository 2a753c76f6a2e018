/*
 * Looks up every value through the DAO on each call, so reads always see the current database row.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.persist.ConfigValue;

public class DbPropertiesNoCacheDbFetcher extends AbstractDbProperties {

    @Override
    protected ConfigValue fetchConfigValue(String name) throws DAOException {
        return getConfigValueDao().findByName(name);
    }

}
