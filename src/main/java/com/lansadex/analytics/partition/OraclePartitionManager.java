/*
 * Adds Oracle partition handling to the shared base, reading partition_name and high_value from
 * the provider's metadata query. addNewPartition splits each persistent event table at the
 * boundary that createNextPartition chose. getMaxPartitionValue supplies the boundary that search
 * starts from. Every method works on the caller's connection and closes only the statement and
 * result set it opened.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.db.impl.OracleDBProvider;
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
 * Implement {@link PartitionManager} for Oracle.
 *
 */

class OraclePartitionManager extends AbstractPartitionManager {

	private static Log log = LogFactory.getLog( OraclePartitionManager.class );
	private OracleDBProvider dbProvider;
    /**
     * The same OracleDBProvider is assigned to this class's field and to the base field, keeping
     * vendor SQL consistent between both levels.
     */
    OraclePartitionManager() {
        dbProvider = new OracleDBProvider();
        super.dbProvider = dbProvider;
    }

    /**
     * @see com.lansadex.analytics.partition.AbstractPartitionManager#addNewPartition(java.sql.Connection, java.util.List, java.lang.String)
     */
    @Override
    protected boolean addNewPartition( Connection conn,
                                       List<EventType> eventTypes,
                                       String rangeToSplit ) throws PartitionException {
        // Keeps the name of the table being processed so the failure log can report it.
        String tableName = null;
        for (EventType eventType : eventTypes) {
            if( ! eventType.isPersistent() ) {
                continue;
            }
            // Per-table failures are logged and skipped, so the remaining tables are still split
            // and the result is always true.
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
                // MAXVALUE maps to -1; other bounds are parsed as long time ids.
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
        Statement stmt  = null;
        ResultSet rs    = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery( dbProvider.getPartitionValuesInformationSql( tableName ) );
            // Returns the first non-MAXVALUE high_value in the row order of the query, or -1 when
            // there is none.
            while( rs.next() ) {
                String value = rs.getString( "high_value" );
                if( ! value.equals( "MAXVALUE" ) ) {
                    return Long.parseLong( value );
                }
            }
            return -1l;
        } catch( SQLException e ) {
            throw new PartitionException( e );
        } finally {
            JDBCUtil.cleanUpResources( rs, stmt, null );
        }
    }

    private String getUnboundedPartitionName( Connection conn, String tableName ) throws SQLException {
        Statement stmt  = null;
        ResultSet rs    = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery( dbProvider.getPartitionValuesInformationSql( tableName ) );
            // The unbounded partition to split is taken from the first row returned; null is
            // passed on when no row comes back.
            return rs.next() ? rs.getString( "partition_name" ) : null;
        } finally {
            JDBCUtil.cleanUpResources( rs, stmt, null );
        }
    }
}
