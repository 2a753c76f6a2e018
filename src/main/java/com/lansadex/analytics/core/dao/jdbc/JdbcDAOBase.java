/*
 * Provides the helpers shared by the JDBC DAOs: connections from JdbcConnectionProvider,
 * null-tolerant close and rollback that log failures instead of throwing, and conversion between
 * Date and Timestamp. It also maps typed columns both ways: getValueFromResultSet reads by
 * ColumnType and prepareValueForStatement converts values before binding.
 * setCommonFieldsFromResultSet fills the audit fields every row carries.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.persist.BaseAuditableObject;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

class JdbcDAOBase
{
    private static final Log log = LogFactory.getLog(JdbcDAOBase.class);

    /**
     * Each call hands out a connection that the caller must close, normally through one of the
     * close helpers in a finally block.
     */
    public Connection getConnection() throws SQLException
    {
        return JdbcConnectionProvider.getInstance().getConnection();
    }

    /**
     * A null argument is ignored and an SQLException is logged at warning level, so calling this
     * from a finally block never hides the original exception.
     */
    public void close(Connection conn)
    {
        if (conn != null)
        {
            try
            {
                conn.close();
            }
            catch (SQLException e)
            {
                log.warning("Error closing connection", e);
            }
        }
    }

    public void close(ResultSet rs)
    {
        if (rs != null)
        {
            try
            {
                rs.close();
            }
            catch (SQLException e)
            {
                log.warning("Error closing resultset", e);
            }
        }
    }

    public void close(Statement stmt)
    {
        if (stmt != null)
        {
            try
            {
                stmt.close();
            }
            catch (SQLException e)
            {
                log.warning("Error closing statement", e);
            }
        }
    }


    /**
     * Same null and error handling as the close helpers; a failed rollback leaves the caller's
     * exception in flight.
     */
    public void rollback(Connection conn)
    {
        if (conn != null)
        {
            try
            {
                conn.rollback();
            }
            catch (SQLException e)
            {
                log.warning("Error rolling back the transaction", e);
            }
        }
    }

    /**
     * Keeps millisecond precision and maps null to null, so absent dates stay absent.
     */
    protected static Timestamp dateToTimestamp(Date date)
    {
        return date != null? new Timestamp(date.getTime()): null;
    }

    protected static Date timestampToDate(Timestamp timestamp)
    {
        return timestamp != null? new Date(timestamp.getTime()): null;
    }

    protected Object getValueFromResultSet(String columnName, int columnType, ResultSet rs) throws SQLException
    {
        Object o = null;
        switch (columnType)
        {
            // getLong returns a primitive, so SQL NULL reads as 0, not null.
            case ColumnType.INTEGER:
                o = rs.getLong(columnName);
                break;
            case ColumnType.STRING:
                o = rs.getString(columnName);
                break;
            case ColumnType.DATETIME:
                o = timestampToDate(rs.getTimestamp(columnName));
                break;
            case ColumnType.FLOAT:
                // SQL NULL reads as 0.0 here, and as false in the BOOLEAN case below.
                o = new Double(rs.getDouble(columnName));
                break;
            case ColumnType.BOOLEAN:
                o = rs.getBoolean(columnName);
                break;
            default:
                // An unrecognised type is logged and yields null, which the dimension reader then
                // skips.
                log.severe("Found an unknown column type in a result set. columnType = " + columnType + ", columnName = " + columnName);
                break;
        }
        return o;
    }

    protected Object prepareValueForStatement(Object value, int columnType)
    {
        Object o = null;
        if (value == null)
        {
           // Null passes through unchanged whatever the column type, so binding writes SQL NULL.
           return null;
        }

        switch (columnType)
        {
            // date/time columns need a SQL timestamp
            case ColumnType.DATETIME:
                // The value must be a java.util.Date; anything else throws ClassCastException.
                o = dateToTimestamp((Date) value);
                break;
            default:
                o = value;
                break;
        }
        return o;
    }

    /**
     * Closes in reverse order of opening: result set, statement, then connection.
     */
    protected void close(ResultSet rs, Statement stmt, Connection conn)
    {
        close(rs);
        close(stmt, conn);
    }

    protected void close(Statement stmt, Connection conn)
    {
        close(stmt);
        close(conn);
    }


    /**
     * Checks that the dates in the objects are not null
     * @param obj
     */
    protected void checkDates(BaseAuditableObject obj)
    {
        // Each missing date gets its own new Date(), so a fresh object's two dates can differ
        // slightly.
        if (obj.getCreated() == null)
        {
            obj.setCreated(new Date());
        }
        if (obj.getLastUpdated() == null)
        {
            obj.setLastUpdated(new Date());
        }
    }

    /**
     * Expects columns ID, CREATED and LASTMODIFIED in the current row.
     */
    protected static void setCommonFieldsFromResultSet(BaseAuditableObject obj, ResultSet rs) throws SQLException
    {
        obj.setId(rs.getLong("ID"));
        obj.setCreated(timestampToDate(rs.getTimestamp("CREATED")));
        obj.setLastUpdated(timestampToDate(rs.getTimestamp("LASTMODIFIED")));
    }

}
