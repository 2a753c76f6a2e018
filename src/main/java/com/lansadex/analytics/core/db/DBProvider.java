package com.lansadex.analytics.core.db;

import com.lansadex.analytics.core.persist.EventType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Defines behavior that is specific for each DB.
 * 
 */
public interface DBProvider {
    
    /**
     * Enumeration for different DB supported.
     */
    public enum DBType {
        
        /**
         * Oracle 
         */
        ORACLE,
        
        /**
         * Microsoft SQL Server
         */
        SQLSERVER,

        /**
         * IBM DB2
         */
        DB2,

        /**
         * MySQL
         */
        MYSQL
    }

    /**
     * @return DBType this provider is servicing 
     */
    DBType getDBType();

    /**
     * @param type 
     *            Integer value of the type as defined in EventTypeDimension
     * @return corresponding type in SQL 
     */
    String getColumnTypeSql(int type);

    /**
     * @param type 
     *            Integer value of the type as defined in EventTypeDimension
     * @param length VARCHAR maximum length or DECIMAL precision 
     * @return corresponding type in SQL create statements for the current DB
     */
	String getColumnTypeSql(int type, int length);

    /**
     * @param tableName 
     *            Table where the PK exists
     * @param columnNames 
     *            Column names to be added to the Primary key         
     * @return database specific primary key constraint statement to apply to the table with the name provided.
     */
    String getPrimaryKeyConstraintSql(String tableName, String ... columnNames);

    /**
     * 
     * @return SQL Identity column if DB supports it
     */

	String getSQLIdentityColumn();

	/**
	 * 
	 * @return SQL Identity column value if DB supports it
	 */
	String getSQLIdentityColumnValue();

	/**
	 * 
	 * @return SQL Identity column definition string
	 */
	String getSQLCreateIdentityColumn();

    /**
     * 
     * @param tableName table name.
     * @param columnName column name.
     * @return an appropriate SQL statement to create an index for the column passed.
     */
    String getIndexSql(String tableName, String columnName);
    
    /**
     * 
     * @param tableName table name.
     * @param columnName column name.
     * @return an appropriate SQL statement to create a clustered index for the column passed.
     */
    String getClusteredIndexSql(String tableName, String columnName);

    /**
     * 
     * @param tableName table name.
     * @param columnName column name.
     * @return an appropriate SQL statement to create table as clustered.
     */
	String getClusteredSql(String tableName, String columnName);

    /**
     * @param conn Connection to database to be used to check 
     * @param tableName Table to be checked for existence
     * 
     * @return true if the table with the name passed already exists, false otherwise
     * @throws SQLException if there is a database exception
     */
    boolean tableExists(Connection conn, String tableName) throws SQLException;
    
    /**
     * Check, on the database, if a view with the provided name already exists.
     * 
     * @param conn Connection to database 
     * @param viewName View name to check existence of
     * @return true if the view exists, false if it doesn't
     * @throws SQLException When an unexpected exception occurs on JDBC associated operations.
     */
    boolean viewExists(Connection conn, String viewName) throws SQLException;
    
    /**
     * Get SQL to create a table schema associated to an event type
     * 
     * @param type event type the table is associated to
     * @return SQL to create table schema
     * 
     * @throws SQLException When an unexpected exception occurs on JDBC associated operations.
     */
    String getCreateEventTableSql(EventType type) throws SQLException;
    
    /**
     * Get SQL to create a partitioned table schema associated to an event type.
     * The partitioning schema is defined by the limits used to partition the data.
     * 
     * @param event Event type the table is associated to
     * @param partitionRangeLimits List ranges limits used to create partitions
     * @return SQL to create table schema
     * 
     * @throws SQLException When an unexpected exception occurs on JDBC associated operations.
     */
    String getCreatePartitionedEventTableSql(EventType event, List<String> partitionRangeLimits) throws SQLException;
    
    /**
     * Get SQL to create a view associated to an event type
     * 
     * @param type event type the table to be viewed is associated to
     * @param lowerBound timeId lower bound
     * @return SQL to create view schema
     */
    String getCreateViewSql(EventType type, String lowerBound);
    
    /**
     * Get SQL to drop a view associated to an event type
     * 
     * @param type event type the view is associated to
     * @return SQL to drop view schema
     */
    String getDropViewSql(EventType type);
    
    /**
     * Get SQL to update a view associated to an event type
     * 
     * @param type event type the view is associated to
     * @param lowerBound lower bound for the view
     * @return SQL to update view schema
     */
    String getUpdateViewSql(EventType type, String lowerBound);
    
    /**
     * Obtains a PreparedStatement that is configured to return a generated key for an insert operation. 
     * 
     * @param conn JDBC connection to database
     * 
     * @param sql SQL to create prepared statement for
     * @param idColumnName Generated key column name
     * 
     * @return PreparedStatement
     * 
     * @throws SQLException
     */
	PreparedStatement getGeneratedKeyPS(Connection conn, String sql, String idColumnName) throws SQLException;
	
	/**
	 * Applies UPPER to the provided parameter, ie.
	 * UPPER (EventName) 
	 * @param param param to apply UPPER to
	 * 
     * @return Returns string with UPPER() applied.
     */
	String applyUpper(String param);
	
	/**
     * Applies TRIM to the provided parameter, ie.
     * TRIM (EventName) 
     * @param param param to apply TRIM to
     * 
     * @return Returns string with TRIM() applied.
     */
    String applyTrim(String param);
	
    /**
	 * Maximum length of an indexed column. <br>
	 * <em>NOTE: Returns null if not defined by the DB provider.</em>
	 * @return max length or null.
	 */
	Integer getMaxIndexStrLength();
	
	/**
	 * Return vendor-specific SQL needed to create an index on Dimension Tables. 
	 * @return vendor-specific SQL 
	 */
    String getDimIndexCreationSql();
    
    /**
     * Returns a vendor-specific SQL needed to create a unique (TIMEID, ID) index on a fact table,
     * or an empty string if the database needs none.
     * 
     * @param tableName Fact table name.
     * @return vendor-specific SQL
     */

    String getPkIndexForFact(String tableName);
    
    /**
     * Whether this database provider requires we cluster facts under (timeId, ID) instead of just ID.
     * 
     * @return true if composite primary keys are supported
     */
    boolean supportsCompositePk();
	
}
