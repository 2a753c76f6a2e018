/*
 * Inserts a list of custom event facts in one transaction using JDBC batches. Each event type name
 * gets one prepared insert, built from that type's table and fact columns the first time the name
 * is seen and reused for later events. All batches run after the loop, then the connection
 * commits. On an SQL error the transaction is rolled back, and the statements and connection are
 * always closed.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.dao.CustomEventFactDAO;
import com.lansadex.analytics.core.dao.DAOException;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.persist.BaseCustomEventFact;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.core.persist.EventTypeFact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

class JdbcCustomEventFactDAO extends JdbcDAOBase implements CustomEventFactDAO
{
    @Override
    public void save(List<BaseCustomEventFact> events) throws DAOException
    {
        //statements to use and reuse per event type
        Map<String, PreparedStatement> statementsPerEventType = new HashMap<String, PreparedStatement>();
        Connection conn = null;
        try
        {
            DBProvider dbProvider = DBProviderFactory.getDBProvider();
            conn = getConnection();
            // Auto-commit is off so that all batches are committed, or rolled back, together.
            conn.setAutoCommit(false);
            for (BaseCustomEventFact evt : events)
            {
                EventType evtType = evt.getType();
                Set<EventTypeFact> eventFacts = evtType.getFacts();

                // Statements are keyed by type name, so 100 events spread over 3 types prepare
                // only 3 statements, each with its column list taken from the first event of that
                // name.
                PreparedStatement stmt = statementsPerEventType.get(evtType.getName());
                if (stmt == null)
                {
                    StringBuilder q = new StringBuilder();
                    q.append("insert into ").append(evtType.getTableName());
                    q.append(" (");
                    q.append(dbProvider.getSQLIdentityColumn());
                    // These four fixed columns are bound first, in this order, before the fact
                    // columns.
                    q.append("USERID,TIMEID,OCCURRED,EVENTID,");
                    for (EventTypeFact f : eventFacts)
                    {
                        q.append(f.getColumnName()).append(",");
                    }
                    q.deleteCharAt(q.length()-1);
                    q.append(") values (");
                    q.append(DBProviderFactory.getDBProvider().getSQLIdentityColumnValue());
                    q.append("?,?,?,?,");
                    q.append(StringUtils.repeat("?,", eventFacts.size()));
                    q.deleteCharAt(q.length()-1);
                    q.append(")");

                    stmt = conn.prepareStatement(q.toString());
                    statementsPerEventType.put(evtType.getName(), stmt);
                }
                int parameterIndex = 0;
                // A missing user ID is bound as SQL NULL of type BIGINT.
                if (evt.getUserId() != null)
                {
                    stmt.setLong(++parameterIndex, evt.getUserId());
                }
                else
                {
                    stmt.setNull(++parameterIndex, Types.BIGINT);
                }
                stmt.setLong(++parameterIndex, evt.getTimeId());
                // The UTC calendar tells the driver to interpret the timestamp in UTC rather than
                // in the JVM's default zone.
                stmt.setTimestamp(++parameterIndex, dateToTimestamp(evt.getEventDate()), Calendar.getInstance(TimeZone.getTimeZone("UTC")));
                // EVENTID holds the event type's ID, not an ID of its own for the event.
                stmt.setLong(++parameterIndex, evtType.getId());
                for (EventTypeFact f : eventFacts)
                {
                    Object val = evt.getPropertyValue(f.getName());
                    stmt.setObject(++parameterIndex, prepareValueForStatement(val, f.getColumnTypeId()));
                }
                stmt.addBatch();
            }
            // Batches run per type in HashMap iteration order, not in the order of the input list.
            for (PreparedStatement stmt : statementsPerEventType.values())
            {
                stmt.executeBatch();
            }
            conn.commit();
        }
        catch (SQLException e)
        {
            // Undoes any batches already executed; a failed rollback is only logged before the
            // DAOException is thrown.
            rollback(conn);
            throw new DAOException(e);
        }
        finally
        {
            // Closes every cached statement whether or not the save succeeded.
            for(PreparedStatement stmt : statementsPerEventType.values())
            {
                close(stmt);
            }
            close(conn);
        }
    }
}
