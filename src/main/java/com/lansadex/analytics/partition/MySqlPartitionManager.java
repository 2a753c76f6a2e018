/*
 * Adds MySQL partition handling to the shared base, using the provider's metadata query with
 * lower-case column names. Adding partitions and listing partitions work as for the other
 * databases, on the caller's connection, with statements closed locally. getMaxPartitionValue
 * always throws, so a createNextPartition call that gets past its checks ends in a
 * PartitionException on this database.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.db.impl.MySqlDBProvider;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Implement {@link PartitionManager} for MySql.
 *
 */

class MySqlPartitionManager extends AbstractPartitionManager {

	private static Log log = LogFactory.getLog( MySqlPartitionManager.class );
	private MySqlDBProvider dbProvider;
    /**
     * Keeps the provider in the typed field and in the base field so that both levels share one
     * MySqlDBProvider.
     */
    MySqlPartitionManager() {
        dbProvider = new MySqlDBProvider();
        super.dbProvider = dbProvider;
    }

    /**
     * @see com.lansadex.analytics.partition.AbstractPartitionManager#addNewPartition(java.sql.Connection, java.util.List, java.lang.String)
     */
    @Override
    protected boolean addNewPartition( Connection conn,
                                       List<EventType> eventTypes,
                                       String rangeToSplit ) throws PartitionException {
        // Holds the current table name for the log message when that table fails.
        String tableName = null;
        for (EventType eventType : eventTypes) {
            if( ! eventType.isPersistent() ) {
                continue;
            }
            // Each table is split independently; an SQLException is logged and the next table is
            // tried, and true is still returned.
            try {
            	tableName = eventType.getTableName();
                JDBCUtil.executeSql( dbProvider.getAddNewPartitionSql( tableName,
                                                                          getUnboundedPartitionName( conn, tableName ),
                                                                          rangeToSplit ),
                                               conn );
            } catch ( SQLException e ) {
                log.severe( "Error adding new partition to table " + tableName + ", with range " + rangeToSplit + ". Continuing with next table...", e );
            }
        }
        return true;
    }


    /**
     * @see com.lansadex.analytics.partition.PartitionManager#getPartitionsInformation(java.sql.Connection, java.lang.String)
     */
    @Override
    public List<PartitionInformation> getPartitionsInformation( Connection conn, String tableName ) throws PartitionException {
    	Statement stmt  = null;
        ResultSet rs    = null;
        try {
        	stmt = conn.createStatement();
        	rs = stmt.executeQuery( dbProvider.getPartitionValuesInformationSql( tableName ) );
            List<PartitionInformation> infos = new ArrayList<PartitionInformation>();
            PartitionInformation info;
            while( rs.next() ) {
                info = new PartitionInformation();
                info.name = rs.getString( "partition_name" );
                String bound = rs.getString( "high_value" );
                // A MAXVALUE bound is stored as -1; other values must parse as a long.
                info.bound = bound.equals( "MAXVALUE" ) ? -1 : Long.parseLong( bound );
                infos.add( info );
            }
            return infos;
        } catch( SQLException e ) {
            throw new PartitionException( e );
        } finally {
            JDBCUtil.cleanUpResources( rs, stmt, null );
        }
    }

    /**
     * @see com.lansadex.analytics.partition.AbstractPartitionManager#getMaxPartitionValue(java.sql.Connection, java.lang.String)
     */
    @Override
    public long getMaxPartitionValue( Connection conn, String tableName ) throws PartitionException {
        // Unconditional, so partitionAllEvents cannot add a boundary here; the exception is then
        // logged by the partition thread.
        throw new PartitionException("Partitioning Not Supported in MySql, please contact Support Administrator.");
    }

    private String getUnboundedPartitionName( Connection conn, String tableName ) throws SQLException {
        Statement stmt  = null;
        ResultSet rs    = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery( dbProvider.getPartitionValuesInformationSql( tableName ) );
            // The first returned row's partition_name is used, or null when the table reports no
            // partitions.
            return rs.next() ? rs.getString( "partition_name" ) : null;
        } finally {
            JDBCUtil.cleanUpResources( rs, stmt, null );
        }
    }
}
