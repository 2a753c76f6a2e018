/*
 * Loads all stored values once in the constructor and answers every lookup from that map, so later
 * database changes are not seen.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.persist.ConfigValue;

import java.util.HashMap;
import java.util.Map;

public class DbPropertiesSnapshot extends AbstractDbProperties{

    private Map<String, ConfigValue> configValues = new HashMap<String, ConfigValue>();

    DbPropertiesSnapshot() throws DAOException {
        super();
        // If two rows share a name, the later one in findAll's order wins.
        for (ConfigValue val:getConfigValueDao().findAll()) {
            configValues.put(val.getName(), val);
        }
    }

    @Override
    protected final ConfigValue fetchConfigValue(String name) {
        return configValues.get(name);
    }
}
