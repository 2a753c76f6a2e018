package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.core.persist.BaseAuditableObject;
import com.lansadex.analytics.logging.LogFactory;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the DAOs over one table whose columns are named like the bean's properties (upper-cased):
 * a row fills ID, CREATED, LASTMODIFIED and every column that matches a simple property; references
 * to other beans are resolved by the subclass in {@link #build}.
 */
abstract class JdbcBeanDAO<T extends BaseAuditableObject> extends JdbcDAOBase
{
    private final Class<T> beanClass;
    protected final String tableName;
    private final Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();

    JdbcBeanDAO(Class<T> beanClass, String tableName)
    {
        this.beanClass = beanClass;
        this.tableName = tableName;
        try
        {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors())
            {
                if (pd.getWriteMethod() != null)
                {
                    properties.put(pd.getName().toUpperCase(), pd);
                }
            }
        }
        catch (IntrospectionException e)
        {
            throw new AnalyticsRuntimeException("Cannot inspect " + beanClass, e);
        }
    }

    /** Maps the current row; subclasses add the references to other beans. */
    protected T build(ResultSet rs) throws SQLException, DAOException
    {
        T bean;
        try
        {
            bean = beanClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new AnalyticsRuntimeException("Cannot create " + beanClass, e);
        }
        setCommonFieldsFromResultSet(bean, rs);
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            PropertyDescriptor pd = properties.get(md.getColumnLabel(i).toUpperCase());
            Object value = pd == null ? null : convert(rs.getObject(i), pd.getPropertyType());
            if (value != null)
            {
                try
                {
                    pd.getWriteMethod().invoke(bean, value);
                }
                catch (ReflectiveOperationException e)
                {
                    throw new AnalyticsRuntimeException("Cannot set " + pd.getName() + " of " + beanClass, e);
                }
            }
        }
        return bean;
    }

    private static Object convert(Object v, Class<?> type)
    {
        if (v == null || type.isInstance(v) && !(v instanceof Date))
        {
            return v;
        }
        if (v instanceof Date && Date.class.isAssignableFrom(type))
        {
            return new Date(((Date) v).getTime());
        }
        if (!(v instanceof Number))
        {
            return type == String.class ? v.toString() : null;
        }
        Number n = (Number) v;
        if (type == Boolean.class || type == boolean.class) return n.intValue() != 0;
        if (type == Integer.class || type == int.class) return n.intValue();
        if (type == Long.class || type == long.class) return n.longValue();
        if (type == Double.class || type == double.class) return n.doubleValue();
        return type == String.class ? n.toString() : null;
    }

    /** Rows of this table matching the given SQL tail (where/order by) and parameters. */
    protected List<T> find(String tail, Object... params) throws DAOException
    {
        String query = "SELECT * FROM " + tableName + " " + tail;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(query);
            bind(stmt, 0, params);
            rs = stmt.executeQuery();
            List<T> ret = new ArrayList<T>();
            while (rs.next())
            {
                ret.add(build(rs));
            }
            return ret;
        }
        catch (SQLException e)
        {
            throw new DAOException("Error running '" + query + "'", e);
        }
        finally
        {
            close(rs, stmt, conn);
        }
    }

    protected T findOne(String tail, Object... params) throws DAOException
    {
        List<T> found = find(tail, params);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Inserts obj with CREATED, LASTMODIFIED and the given columns, and sets its generated ID. */
    protected long insert(Connection conn, T obj, String columns, Object... values) throws SQLException
    {
        DBProvider dbProvider = DBProviderFactory.getDBProvider();
        StringBuilder q = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
        q.append(dbProvider.getSQLIdentityColumn()).append("CREATED, LASTMODIFIED, ").append(columns);
        q.append(") values (").append(dbProvider.getSQLIdentityColumnValue()).append("?, ?");
        for (int i = 0; i < values.length; i++)
        {
            q.append(", ?");
        }
        q.append(")");
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = dbProvider.getGeneratedKeyPS(conn, q.toString(), "ID");
            checkDates(obj);
            stmt.setTimestamp(1, dateToTimestamp(obj.getCreated()));
            stmt.setTimestamp(2, dateToTimestamp(obj.getLastUpdated()));
            bind(stmt, 2, values);
            stmt.executeUpdate();
            rs = stmt.getGeneratedKeys();
            rs.next();
            long id = rs.getLong(1);
            obj.setId(id);
            return id;
        }
        finally
        {
            close(rs);
            close(stmt);
        }
    }

    protected long insert(T obj, String columns, Object... values) throws DAOException
    {
        Connection conn = null;
        try
        {
            conn = getConnection();
            return insert(conn, obj, columns, values);
        }
        catch (SQLException e)
        {
            throw new DAOException("Error saving into " + tableName, e);
        }
        finally
        {
            close(conn);
        }
    }

    protected static void bind(PreparedStatement stmt, int offset, Object... values) throws SQLException
    {
        for (Object v : values)
        {
            if (v == null)
            {
                stmt.setNull(++offset, Types.VARCHAR);
            }
            else
            {
                stmt.setObject(++offset, v instanceof Date ? dateToTimestamp((Date) v) : v);
            }
        }
    }

    protected static Long idOf(BaseAuditableObject o)
    {
        return o == null ? null : o.getId();
    }

    /** For the interfaces that declare no DAOException: the failure is logged and null returned. */
    protected List<T> findOrNull(String tail, Object... params)
    {
        try
        {
            return find(tail, params);
        }
        catch (DAOException e)
        {
            LogFactory.getLog(getClass()).severe("Error reading " + tableName, e);
            return null;
        }
    }

    protected T findOneOrNull(String tail, Object... params)
    {
        List<T> found = findOrNull(tail, params);
        return found == null || found.isEmpty() ? null : found.get(0);
    }
}
