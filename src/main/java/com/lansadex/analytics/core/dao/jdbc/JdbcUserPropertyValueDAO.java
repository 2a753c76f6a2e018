package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.dao.UserPropertyValueDAO;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.core.persist.UserPropertyValue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The values users have for user properties, in ASMAP_USERPROPERTYVALUES (USERID, PROPERTYID).
 */
class JdbcUserPropertyValueDAO extends JdbcBeanDAO<UserPropertyValue> implements UserPropertyValueDAO
{
    JdbcUserPropertyValueDAO()
    {
        super(UserPropertyValue.class, "ASMAP_USERPROPERTYVALUES");
    }

    @Override
    protected UserPropertyValue build(ResultSet rs) throws SQLException, DAOException
    {
        UserPropertyValue value = super.build(rs);
        value.setProperty(new JdbcUserPropertyDAO().findById(rs.getLong("PROPERTYID")));
        return value;
    }

    public List<UserPropertyValue> findByPropertyId(Long propertyId)
    {
        return findOrNull("WHERE PROPERTYID = ?", propertyId);
    }

    public List<UserPropertyValue> findByUserId(Long userId)
    {
        return findOrNull("WHERE USERID = ?", userId);
    }

    /** Saves all values in one transaction. */
    public void save(Iterable<UserPropertyValue> userPropertyValues)
    {
        Connection conn = null;
        try
        {
            conn = getConnection();
            conn.setAutoCommit(false);
            for (UserPropertyValue v : userPropertyValues)
            {
                insert(conn, v, "USERID, PROPERTYID, PROPERTYVALUE", v.getUserId(), idOf(v.getProperty()), v.getPropertyValue());
            }
            conn.commit();
        }
        catch (SQLException e)
        {
            rollback(conn);
            throw new AnalyticsRuntimeException("Error saving user property values", e);
        }
        finally
        {
            close(conn);
        }
    }
}
