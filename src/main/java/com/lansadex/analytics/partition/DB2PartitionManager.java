/*
 * Adds DB2 partition handling to the shared base. Each method runs the provider's partition
 * metadata query on the caller's connection and closes its own statement and result set, but never
 * the connection. getMaxPartitionValue feeds createNextPartition's search, and addNewPartition
 * splits each persistent table at the chosen boundary. getPartitionsInformation maps every
 * metadata row to a PartitionInformation.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.db.impl.DB2DBProvider;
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
 * Implement {@link PartitionManager} for DB2.
 *
 */
class DB2PartitionManager extends AbstractPartitionManager {

    private static Log log = LogFactory.getLog( DB2PartitionManager.class );
    DB2DBProvider dbProvider;

    /**
     * The provider is stored in both the typed field and the base field, so this class and the
     * inherited methods use the same DB2 instance.
     */
    public DB2PartitionManager() {
        dbProvider = new DB2DBProvider();
        super.dbProvider = dbProvider;
    }

    /**
     * @see com.lansadex.analytics.partition.AbstractPartitionManager#addNewPartition(java.sql.Connection, java.util.List, java.lang.String)
     */
    @Override
    protected boolean addNewPartition( Connection conn,
                                       List<EventType> eventTypes,
                                       String rangeToSplit ) throws PartitionException {
        // Holds the current table name so that the log message can report which table failed.
        String tableName = null;
        for (EventType eventType : eventTypes) {
            // Non-persistent event types are skipped; they have no event table to split.
            if( ! eventType.isPersistent() ) {
                continue;
            }
            // A failure on one table is logged and the loop moves on, so the method returns true
            // even when some tables were not split.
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
                info.name = rs.getString( "DATAPARTITIONNAME" );
                String bound = rs.getString( "HIGHVALUE" );
                // A MAXVALUE bound is stored as -1; any other bound must parse as a long, or a
                // NumberFormatException escapes unwrapped.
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
            // Returns the first numeric HIGHVALUE in the order the query delivers rows. It returns
            // -1 when only MAXVALUE rows or no rows exist.
            while( rs.next() ) {
                String value = rs.getString( "HIGHVALUE" );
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
            // Takes the partition name from the first row the query returns. With no rows, null is
            // passed on to getAddNewPartitionSql.
            return rs.next() ? rs.getString( "DATAPARTITIONNAME" ) : null;
        } finally {
            JDBCUtil.cleanUpResources( rs, stmt, null );
        }
    }
}
