/*
 * Persists custom event dimensions whose table and columns are not fixed but come from the
 * EventTypeDimension attached to each object. Every method builds its SQL at run time from that
 * type's table name and property column names, then binds values in the same property order. save
 * and update write every property, findByKeys filters on key properties only, and findByCriteria
 * appends caller text to a select. Rows read back become new objects through
 * createCustomEventDimensionFromRs, which instantiates the template's runtime class reflectively.
 * Each method opens its own connection through JdbcDAOBase and closes it in its finally block.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.CustomEventsManager;
import com.lansadex.analytics.core.dao.CustomEventDimensionDAO;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.BaseCustomEventDimension;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventDimensionProperty;
import com.lansadex.analytics.core.persist.EventTypeDimension;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Package-private, so outside code reaches it only through
 * JdbcDAOFactory.getCustomEventDimensionDAO as a CustomEventDimensionDAO.
 */
class JdbcCustomEventDimensionDAO extends JdbcDAOBase implements CustomEventDimensionDAO
{
    /**
     * Used only for fine-level tracing while rows are turned into objects.
     */
    private static final Log log = LogFactory.getLog(JdbcCustomEventDimensionDAO.class);
    /** {@inheritDoc} */
    @Override
    public Long save(BaseCustomEventDimension dim) throws DAOException
    {
       // The dimension must carry its type, which supplies both the target table and the set of
       // property columns.
       EventTypeDimension dimType = dim.getType();
       Set<EventDimensionProperty> dimProperties = dimType.getProperties();

       Connection conn = null;
       PreparedStatement stmt = null;
       ResultSet rs = null;
       try
       {
           conn = getConnection();
           StringBuilder q = new StringBuilder();
           q.append("insert into ").append(dimType.getTableName());
           q.append(" (");
           // The provider's identity-column text goes directly before CREATED with no separator
           // added here, and its identity-value text is placed the same way in the values list.
           q.append(DBProviderFactory.getDBProvider().getSQLIdentityColumn());
           q.append("CREATED,LASTMODIFIED,");
           for (EventDimensionProperty p : dimProperties)
           {
               q.append(p.getColumnName()).append(",");
           }
           // Drops the trailing comma: with properties NAME and CODE the list ends
           // "CREATED,LASTMODIFIED,NAME,CODE", and with no properties it ends at "LASTMODIFIED".
           q.deleteCharAt(q.length()-1);
           q.append(") values (");
           q.append(DBProviderFactory.getDBProvider().getSQLIdentityColumnValue());
           q.append("?,?,");
           // One placeholder per property, so two properties plus the two timestamps give
           // "?,?,?,?" once the trailing comma is removed.
           q.append(StringUtils.repeat("?,", dimProperties.size()));
           q.deleteCharAt(q.length()-1);
           q.append(")");

           // Prepared so that the value the database generates for ID can be read back after the
           // insert.
           stmt = DBProviderFactory.getDBProvider().getGeneratedKeyPS(conn, q.toString(), "ID");
           int parameterIndex =0;
           stmt.setTimestamp(++parameterIndex, dateToTimestamp(dim.getCreated()));
           stmt.setTimestamp(++parameterIndex, dateToTimestamp(dim.getLastUpdated()));
           // Binds in the same iteration order used to list the columns, which holds because the
           // set is not modified between the two loops.
           for (EventDimensionProperty p : dimProperties)
           {
               Object val = dim.getPropertyValue(p.getName());
               // DATETIME values become Timestamps, and nulls are bound as SQL NULL.
               stmt.setObject(++parameterIndex, prepareValueForStatement(val, p.getColumnType()));
           }

           stmt.executeUpdate();
           rs = stmt.getGeneratedKeys();
           // Only the first generated key is read; the new ID is stored on the object and also
           // returned.
           rs.next();
           long dimId = rs.getLong(1);
           dim.setId(dimId);
           return dimId;
       }
       catch (SQLException e)
       {
           throw new DAOException("Error saving dimension of type '" + dimType.getName() + "'", e);
       }
       finally
       {
           close(rs, stmt, conn);
       }
    }

    @Override
    public void update(BaseCustomEventDimension dim) throws DAOException
    {
        EventTypeDimension dimType = dim.getType();
        Set<EventDimensionProperty> dimProperties = dimType.getProperties();

        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = getConnection();

            StringBuilder q = new StringBuilder();

            // Rewrites both timestamps and every property; with properties NAME and CODE and ID 42
            // the text is "update T set CREATED=?,LASTMODIFIED=?,NAME=?,CODE=? where ID=42".
            q.append("update ").append(dimType.getTableName()).append(" ");
            q.append("set CREATED=?,LASTMODIFIED=?,");
            for (EventDimensionProperty p : dimProperties)
            {
                q.append(p.getColumnName()).append("=?,");
            }
            q.deleteCharAt(q.length()-1).append(" ");

            // The row is chosen by the object's ID; if no row has it, executeUpdate changes
            // nothing and no error is raised.
            q.append("where ID=").append(dim.getId());

            stmt = conn.prepareStatement(q.toString());

            int parameterIndex =0;
            stmt.setTimestamp(++parameterIndex, dateToTimestamp(dim.getCreated()));
            stmt.setTimestamp(++parameterIndex, dateToTimestamp(dim.getLastUpdated()));
            for (EventDimensionProperty p : dimProperties)
            {
                Object val = dim.getPropertyValue(p.getName());
                stmt.setObject(++parameterIndex, prepareValueForStatement(val, p.getColumnType()));
            }
            stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            // Uses the same message as save, so the log text alone does not show whether an insert
            // or an update failed.
            throw new DAOException("Error saving dimension of type '" + dimType.getName() + "'", e);
        }
        finally
        {
            close(stmt, conn);
        }
    }


    /** {@inheritDoc} */
    @Override
    public BaseCustomEventDimension findByKeys(BaseCustomEventDimension dim) throws DAOException
    {
        EventTypeDimension dimType = dim.getType();
        // Only properties flagged as keys take part in the lookup; other values on the probe
        // object are ignored.
        List<EventDimensionProperty> keyProperties = new ArrayList<EventDimensionProperty>();

        for (EventDimensionProperty p : dimType.getProperties())
        {
            if (p.isKey())
            {
                keyProperties.add(p);
            }
        }

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConnection();

            StringBuilder q = new StringBuilder();

            q.append("select * from ").append(dimType.getTableName()).append(" ");
            // "1=1" lets each key condition start with "and"; with no key properties the query has
            // no filter and the first row returned is used.
            q.append("where 1=1 ");
           for (EventDimensionProperty p : keyProperties)
           {
               q.append("and ").append(p.getColumnName()).append("=").append("? ");
           }
            stmt = conn.prepareStatement(q.toString());

            int parameterIndex = 0;
            for (EventDimensionProperty p : keyProperties)
            {
                   Object val = dim.getPropertyValue(p.getName());
                   // Key values are bound as they are, without the DATETIME conversion that save
                   // and update apply.
                   stmt.setObject(++parameterIndex, val);
            }
            rs = stmt.executeQuery();
            // Only the first matching row is used and null means no match; the result is a new
            // object and the probe is left unchanged.
            return rs.next() ? createCustomEventDimensionFromRs(dim, rs) : null;
        }
        catch (SQLException e)
        {
            // SQL failures and reflection failures from building the result are all wrapped in
            // DAOException.
            throw new DAOException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new DAOException(e);
        }
        catch (InstantiationException e)
        {
            throw new DAOException(e);
        }
        finally
        {
               close(rs, stmt, conn);
        }
    }

    @Override
    public List<BaseCustomEventDimension> findByCriteria(EventTypeDimension dimension, String criteria) throws DAOException
    {
        List<BaseCustomEventDimension> result = new ArrayList<BaseCustomEventDimension>();
        // The concrete class is looked up by the dimension's name, and one typed instance of it
        // serves as the template for every row.
        Class<?> dimClass = CustomEventsManager.getCustomDimensionClass(dimension.getName());

        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConnection();
            // Needs an accessible no-argument constructor; otherwise newInstance throws one of the
            // reflection exceptions wrapped below.
            BaseCustomEventDimension dim = (BaseCustomEventDimension) dimClass.newInstance();
            dim.setType(dimension);

            StringBuilder q = new StringBuilder();

            q.append("select * from ").append(dimension.getTableName()).append(" ");
            // The criteria text is appended verbatim after the table name, so it must carry its
            // own clause, for example "where CODE='A'" or "order by ID".
            q.append(criteria);

            // A plain Statement suffices because the whole query is already text with nothing to
            // bind.
            stmt = conn.createStatement();
            rs = stmt.executeQuery(q.toString());

            // No matching rows yields an empty list, not null.
            while (rs.next())
            {
                result.add(createCustomEventDimensionFromRs(dim, rs));
            }

            return result;
        }
        catch (SQLException e)
        {
            throw new DAOException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new DAOException(e);
        }
        catch (InstantiationException e)
        {
            throw new DAOException(e);
        }
        finally
        {
            close(rs, stmt, conn);
        }
    }

    /**
     * Creates an instance of the custom event dimension using the dimension template and
     * fills in the values from the result set
     * @param dim Custom event dimension template
     * @param rs Result set from which to fill the dimension
     * @return Filled in dimension
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.InstantiationException
     * @throws java.sql.SQLException
     */
    private BaseCustomEventDimension createCustomEventDimensionFromRs(BaseCustomEventDimension dim, ResultSet rs) throws IllegalAccessException, InstantiationException, SQLException
    {
        // The copy has the template's runtime class, so subclasses come back as themselves; the
        // template itself is never modified.
        BaseCustomEventDimension foundObject = dim.getClass().newInstance();
        // Fills ID, CREATED and LASTMODIFIED, so every dimension table needs those columns.
        setCommonFieldsFromResultSet(foundObject, rs);
        for (EventDimensionProperty p : dim.getType().getProperties())
        {
            Object val = getValueFromResultSet(p.getColumnName(), p.getColumnType(), rs);
            // Only STRING, DATETIME and unrecognised types can arrive null here; SQL NULL in
            // INTEGER, FLOAT or BOOLEAN columns comes back as 0, 0.0 or false and is set.
            if (val == null)
               continue;
            log.fine("Dimension name: " + dim.getType().getName());
            log.fine("Name: " + p.getName() + " - Column type: " + ColumnType.getTypeString(p.getColumnType()));
            foundObject.setPropertyValue(p.getName(), val);
        }
        return foundObject;
    }
}
