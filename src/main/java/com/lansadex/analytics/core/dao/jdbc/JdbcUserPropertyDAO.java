package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.UserPropertyDAO;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.core.persist.UserProperty;

import java.util.List;

/**
 * User property definitions in ASSYS_USERPROPERTIES.
 */
class JdbcUserPropertyDAO extends JdbcBeanDAO<UserProperty> implements UserPropertyDAO
{
    JdbcUserPropertyDAO()
    {
        super(UserProperty.class, "ASSYS_USERPROPERTIES");
    }

    public UserProperty findById(Long id)
    {
        return findOneOrNull("WHERE ID = ?", id);
    }

    public UserProperty findByName(String name)
    {
        return findOneOrNull("WHERE NAME = ?", name);
    }

    public List<UserProperty> getAll()
    {
        return findOrNull("ORDER BY NAME");
    }

    public void save(UserProperty property)
    {
        try
        {
            insert(property, "NAME, PROPERTYID", property.getName(), property.getPropertyId());
        }
        catch (DAOException e)
        {
            throw new AnalyticsRuntimeException("Error saving user property " + property.getName(), e);
        }
    }
}
