package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.TimeDimDAO;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.core.persist.TimeDim;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The hourly time dimension ASDIM_TIME. Rows keep the ids TimeDim.lookupId gives them; MONTHNUMBER
 * is zero-based as TimeGenerator stores it, while the month checks take a one-based month.
 */
class JdbcTimeDimDAO extends JdbcBeanDAO<TimeDim> implements TimeDimDAO
{
    private static final Log log = LogFactory.getLog(JdbcTimeDimDAO.class);

    JdbcTimeDimDAO()
    {
        super(TimeDim.class, "ASDIM_TIME");
    }

    public void save(List<TimeDim> timeDims)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        try
        {
            conn = getConnection();
            conn.setAutoCommit(false);
            stmt = conn.prepareStatement("INSERT INTO " + tableName + " (ID, CREATED, LASTMODIFIED, PERIODSTART, PERIODEND,"
                    + " HOUROFDAY, DAYOFWEEK, DAYOFMONTH, DAYNUMBER, WEEKNUMBERSATURDAY, WEEKNUMBERSUNDAY, WEEKNUMBERMONDAY,"
                    + " MONTH, MONTHNUMBER, YEAR) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (TimeDim t : timeDims)
            {
                checkDates(t);
                bind(stmt, 0, t.getId(), t.getCreated(), t.getLastUpdated(), t.getPeriodStart(), t.getPeriodEnd(),
                        t.getHourOfDay(), t.getDayOfWeek(), t.getDayOfMonth(), t.getDayNumber(), t.getWeekNumberSaturday(),
                        t.getWeekNumberSunday(), t.getWeekNumberMonday(), t.getMonth(), t.getMonthNumber(), t.getYear());
                stmt.addBatch();
            }
            stmt.executeBatch();
            conn.commit();
        }
        catch (SQLException e)
        {
            rollback(conn);
            log.severe("Error saving " + timeDims.size() + " time records", e);
            throw new AnalyticsRuntimeException("Error saving time records", e);
        }
        finally
        {
            close(stmt, conn);
        }
    }

    public boolean yearHasTimes(int yearId)
    {
        return hasTimes("WHERE YEAR = ?", yearId);
    }

    public boolean monthHasTimes(int yearId, int monthId)
    {
        return hasTimes("WHERE YEAR = ? AND MONTHNUMBER = ?", yearId, monthId - 1);
    }

    private boolean hasTimes(String where, Object... params)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement("SELECT COUNT(*) FROM " + tableName + " " + where);
            bind(stmt, 0, params);
            rs = stmt.executeQuery();
            return rs.next() && rs.getLong(1) > 0;
        }
        catch (SQLException e)
        {
            throw new AnalyticsRuntimeException("Error reading time records", e);
        }
        finally
        {
            close(rs, stmt, conn);
        }
    }
}
