/*
 * Adds SQL Server partitioning for event tables on top of AbstractPartitionManager, taking SQL
 * text from a SQLServerDBProvider it shares with the superclass. Before a persistent event table
 * is created, the partition function and scheme are created together when both are missing, and
 * finding only one of them is an error. New partitions are added by running a scheme change and
 * then a function split. Partition bounds are read back from one query, either as a list of
 * PartitionInformation objects or as the first bound alone.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.db.impl.SQLServerDBProvider;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class SQLServerPartitionManager extends AbstractPartitionManager {

    private Log log;
    /**
     * The constructor assigns this same instance to super.dbProvider, so this class and its
     * superclass build SQL from one provider.
     */
    private SQLServerDBProvider dbProvider;
    
    SQLServerPartitionManager()
    {
    	log = LogFactory.getLog(SQLServerPartitionManager.class);
    	dbProvider = new SQLServerDBProvider();
    	super.dbProvider = dbProvider;
    }
    
    @Override
    public boolean createEventTable(Connection conn, EventType eventType) throws PartitionException
    {
        // Non-persistent event types return false without touching the database.
        if (!eventType.isPersistent()) return false;

        try
        {
            // The function and scheme are checked and, if needed, created before the superclass
            // creates the table; an SQLException from either step is wrapped in a
            // PartitionException.
            if (isPartitioiningEnabled())
                createPartitioningIfNecessary(conn);

            return super.createEventTable(conn, eventType);
        } catch (SQLException e)
        {
            throw new PartitionException(e);
        }
    }

    /** Create the SQL partitioning functions/schemes if it does not exist. */
    private void createPartitioningIfNecessary(Connection conn) throws SQLException, PartitionException
    {
        boolean functionExists = partitionFunctionExists(conn);
        boolean schemeExists = partitionSchemeExists(conn);
        //Create (if necessary) the function and scheme together, since both depend on the range limits
        if(!functionExists && !schemeExists)
        {
            // The size of this list also sets the scheme's partition count in createPartitioning.
            createPartitioning(conn, buildRangeLimits());
        }
        else if(!functionExists || !schemeExists)
        {
            //Only one of the two exists; this inconsistent state is not repaired automatically
            throw new PartitionException("Either the partition function or scheme already exist (but not both). " +
                    "It should be dropped before continuing.");
        }

    }


    @Override
    protected boolean addNewPartition(Connection conn, List<EventType> eventTypes, String rangeToSplit) throws PartitionException 
    {
    	// rangeToSplit only goes into the function statement; the scheme statement takes no
    	// argument.
    	String schemeSql = dbProvider.getModifyPartitionSchemeSql();
		String functionSql = dbProvider.getModifyPartitionFunctionSql(rangeToSplit);
    	
        try
        {
            JDBCUtil.executeSql(schemeSql, conn);
            JDBCUtil.executeSql(functionSql, conn);
            // True only once both statements have run without an SQLException.
            return true;
        } catch (SQLException e)
        {
            throw new PartitionException("Error adding new partition to scheme " + 
            									"ANALYTICS_PARTITION_SCHEME" + 
            									", with range " + rangeToSplit + 
            									" and storage " + 
            									"[PRIMARY]");
        }
    }

    private void createPartitioning(Connection conn, List<String> partitionRangeLimits) throws PartitionException 
    { 
    	String functionSql = dbProvider.getPartitionFunctionSql(partitionRangeLimits);
    	String schemeSql = dbProvider.getPartitionSchemeSql(partitionRangeLimits.size());
    	
        try
        {
            // Function first, then scheme; if the function statement takes effect and the scheme
            // one fails, a later createPartitioningIfNecessary finds only the function and throws.
            JDBCUtil.executeSql(functionSql, conn);
            JDBCUtil.executeSql(schemeSql, conn);
        } catch (SQLException e)
        {
            throw new PartitionException("Error creating partitioning", e);
        }
    }
    
    private boolean partitionFunctionExists(Connection conn) throws SQLException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(dbProvider.getPartitionFunctionInformationSql());
            // Any returned row counts as existing; the finally block closes the result set and
            // statement but leaves the connection open.
            return rs.next();
        } finally
        {
            JDBCUtil.cleanUpResources(rs, stmt, null);
        }
    }

    private boolean partitionSchemeExists(Connection conn) throws SQLException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(dbProvider.getPartitionSchemeInformationSql());
            // Same rule as partitionFunctionExists: one row or more means the scheme exists.
            return rs.next();
        } finally
        {
            JDBCUtil.cleanUpResources(rs, stmt, null);
        }
    }

    @Override
    public List<PartitionInformation> getPartitionsInformation(Connection conn, String tableName) throws PartitionException
    {
	    ResultSet rs = null;
	    Statement stmt = null;
	    try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(dbProvider.getPartitionValuesInformationSql());
            List<PartitionInformation> infos = new ArrayList<PartitionInformation>();
            while (rs.next())
            {
                PartitionInformation info = new PartitionInformation();
                // The query supplies only a bound, read from its "value" column, so name stays
                // null.
                info.name = null;
                info.bound = rs.getLong("value");
                infos.add(info);
            }
            return infos;
        } catch (SQLException e)
	    {
	        throw new PartitionException(e);
	    } finally
	    {
	        JDBCUtil.cleanUpResources(rs, stmt, null);
	    }
    }

	@Override
    protected long getMaxPartitionValue(Connection conn, String tableName) throws PartitionException 
    {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(dbProvider.getPartitionValuesInformationSql());
            // Takes the first row's "value", so which bound is returned depends on the row order
            // of the provider's query; with no rows a PartitionException reports the function as
            // missing.
            if (rs.next())
                return rs.getLong("value");
            throw new PartitionException("Function " + "ANALYTICS_PARTITION_FUNCTION" + " does not exist in the database.");
        } catch (SQLException e)
        {
            throw new PartitionException(e);
        } finally
        {
            JDBCUtil.cleanUpResources(rs, stmt, null);
        }

    }
}
