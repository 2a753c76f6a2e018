/*
 * Builds SQL Server-specific SQL for the analytics schema: column types, an IDENTITY ID column,
 * primary keys, clustered indexes, views and partitioning by TIMEID. Partitioning uses one shared
 * function and one scheme named by the constants: create the function, then the scheme over it,
 * then tables placed on the scheme by getPartitioningSql. To add a range later, set the next
 * filegroup with getModifyPartitionSchemeSql before splitting with getModifyPartitionFunctionSql;
 * the information queries read back what already exists.
 */
package com.lansadex.analytics.core.db.impl;

import com.lansadex.analytics.core.StringUtil;
import com.lansadex.analytics.core.db.AbstractDBProvider;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventType;

import java.util.Collections;
import java.util.List;

public class SQLServerDBProvider extends AbstractDBProvider {

	public static final String PARTITION_FUNCTION_NAME = "ANALYTICS_PARTITION_FUNCTION";
	public static final String PARTITION_SCHEME_NAME = "ANALYTICS_PARTITION_SCHEME";
	public static final String DEFAULT_FILEGROUP = "[PRIMARY]";
	
	/**
	 * At two bytes per NVARCHAR character, 450 characters fill the 900-byte SQL Server index key
	 * limit.
	 */
	private static final int SQLSVR_MAX_STR_INDEX_COLUMN_LENGTH = 450;	
    
	@Override
	public DBProvider.DBType getDBType() {
		return DBProvider.DBType.SQLSERVER;
	}

	/**
	 * Empty because the IDENTITY column fills ID itself, so INSERT statements must leave it out of
	 * their column and value lists.
	 */
	@Override
	public String getSQLIdentityColumn() {
		return "";
	}

	@Override
	public String getSQLIdentityColumnValue() {
		return "";
	}
	
	/**
	 * Yields "ID BIGINT IDENTITY(1,1), ", numbering from 1 in steps of 1.
	 */
	@Override
	public String getSQLCreateIdentityColumn() {
		StringBuffer createSql = new StringBuffer();
		createSql.append("ID ");
		createSql.append(getColumnTypeSql(ColumnType.INTEGER, -1));
		createSql.append(" IDENTITY(1,1), ");
        return createSql.toString();
	}

	/**
	 * Returns null for type codes outside 1 to 5. Integers are always BIGINT whatever the length;
	 * type 2 with length 0 gives NVARCHAR(255), and booleans are TINYINT.
	 */
	@Override
	public String getColumnTypeSql(int type, int length) {
		// 1 = integer, 2 = string, 3 = date, 4 = float, 5 = boolean
		String createSql = null;
        switch (type) {
        case ColumnType.STRING:
            if (length > 0) {
                createSql = "NVARCHAR(" + length + ")";
            } else {
                // assumed for indexing 
                createSql = "NVARCHAR(255)";
            }
            break;
        case ColumnType.DATETIME:
            createSql = "DATETIME";
            break;
        case ColumnType.INTEGER:
            createSql = "BIGINT";
            break;
        case ColumnType.FLOAT:
            if (length > 0) {
                createSql = "FLOAT(" + length + ")";
            } else {
                createSql = "FLOAT";
            }
            break;
        case ColumnType.BOOLEAN:
            createSql = "TINYINT";
            break;
        default:
            break;
        }
        return createSql;
	}

	@Override
	public String getFactTablePrimaryKeyConstraintSql(String tableName) {
		// the primary key of a fact table consists of:
		// 1. composite key : an auto incrementing id and the TIMEID column
		return getPrimaryKeyConstraintSql(tableName, "TIMEID", "ID");
	}

	@Override
    public String getPrimaryKeyConstraintSql(String tableName, String... columnNames) {
        StringBuffer createSql = new StringBuffer();
        createSql.append("CONSTRAINT ");
        createSql.append("PK_");
        createSql.append(tableName);
        createSql.append(" PRIMARY KEY ");
        createSql.append("(");
        createSql.append(StringUtil.convertToString(columnNames));
        createSql.append(")");
        return createSql.toString();
    }

	/**
	 * Example: table T and column C give CREATE CLUSTERED INDEX, then the name from getIndexName,
	 * then ON T(C).
	 */
	@Override
	public String getClusteredIndexSql(String tableName, String columnName) {
		StringBuffer indexSql = new StringBuffer();
		indexSql.append("CREATE CLUSTERED INDEX ");
		indexSql.append(getIndexName(tableName, columnName));
		indexSql.append(" ON ");
		indexSql.append(tableName);
		indexSql.append("(");
		indexSql.append(columnName);
		indexSql.append(")");
		return indexSql.toString();
	}

	
	/**
	 * ALTER VIEW needs the view to exist already. A null lowerBound leaves it over the whole
	 * table; otherwise the bound is appended unquoted after TIMEID >=.
	 */
	@Override
	public String getUpdateViewSql(EventType type, String lowerBound) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER VIEW ");
		sb.append(type.getViewName());
		sb.append(" AS SELECT * FROM ");
		sb.append(type.getTableName());
		if(lowerBound != null){
			// add lowerBound where clause
			sb.append(" WHERE TIMEID >= ");
			sb.append(lowerBound);
		}
		return sb.toString();
	}

	/**
	 * A scheme needs one filegroup more than the function has boundary values, so 2 limits give
	 * three copies of [PRIMARY].
	 */
	public String getPartitionSchemeSql(int rangeLimitsSize){
		List<String> partitionsStorage = Collections.nCopies(rangeLimitsSize + 1, DEFAULT_FILEGROUP);
		StringBuilder schemeSql = new StringBuilder();
		schemeSql.append("CREATE PARTITION SCHEME [");
		schemeSql.append(PARTITION_SCHEME_NAME);
		schemeSql.append("] AS PARTITION ");
		schemeSql.append(PARTITION_FUNCTION_NAME);
		schemeSql.append(" TO (");
		schemeSql.append(StringUtil.convertToString(partitionsStorage));
		schemeSql.append(")");
		return schemeSql.toString();
	}
	
	public String getModifyPartitionSchemeSql(){
		StringBuilder schemeSql = new StringBuilder();
		schemeSql.append("ALTER PARTITION SCHEME ");
		schemeSql.append(PARTITION_SCHEME_NAME);
		schemeSql.append(" NEXT USED ");
		schemeSql.append(DEFAULT_FILEGROUP);
		return schemeSql.toString();
	}
	
	/**
	 * With RANGE RIGHT each boundary value starts the partition to its right: limits 100 and 200
	 * give partitions below 100, from 100 up to but excluding 200, and 200 upward. The column type
	 * comes from the one-argument getColumnTypeSql for type 1.
	 */
	public String getPartitionFunctionSql(List<String>partitionRangeLimits){
		StringBuilder functionSql = new StringBuilder();
		functionSql.append("CREATE PARTITION FUNCTION [");
		functionSql.append(PARTITION_FUNCTION_NAME);
		functionSql.append("](");
		functionSql.append(getColumnTypeSql(ColumnType.INTEGER));
		functionSql.append(") AS RANGE RIGHT FOR VALUES (");
		functionSql.append(StringUtil.convertToString(partitionRangeLimits));
		functionSql.append(")");
		return functionSql.toString();
	}
	
	/**
	 * The new boundary goes into the filegroup set by getModifyPartitionSchemeSql, which must run
	 * first; the value is wrapped in single quotes here.
	 */
	public String getModifyPartitionFunctionSql(String rangeToSplit){
		StringBuilder functionSql = new StringBuilder();
		functionSql.append("ALTER PARTITION FUNCTION ");
		functionSql.append(PARTITION_FUNCTION_NAME);
		functionSql.append("() SPLIT RANGE ('");
		functionSql.append(rangeToSplit);
		functionSql.append("')");
		return functionSql.toString();
	}
	
	/**
	 * The limits are ignored: ranges live in the partition function, and this clause only places
	 * the table on the scheme by TIMEID.
	 */
	@Override
	public String getPartitioningSql(List<String>partitionRangeLimits){
		StringBuilder partitioningSql = new StringBuilder();
		partitioningSql.append("ON ");
		partitioningSql.append(PARTITION_SCHEME_NAME);
		partitioningSql.append(" ([");
		partitioningSql.append("TIMEID");
		partitioningSql.append("])");
		return partitioningSql.toString();
	}

	public String getPartitionFunctionInformationSql(){
		return "SELECT * FROM sys.partition_functions WHERE name = '"+ PARTITION_FUNCTION_NAME + "'";
	}
	
	public String getPartitionSchemeInformationSql(){
		return "SELECT * FROM sys.partition_schemes WHERE name = '"+ PARTITION_SCHEME_NAME + "'";
	}
	
	/**
	 * Rows come in descending boundary order, so the first row holds the highest current limit.
	 */
	public String getPartitionValuesInformationSql(){
		return "SELECT * FROM " +
				"sys.partition_functions P, " +
				"sys.partition_range_values V " +
				"WHERE P.function_id = V.function_id " +
				"AND name = '"+ PARTITION_FUNCTION_NAME + "' " +
				"ORDER BY value DESC";
	}
	
	/**
	 * Takes a SQL expression and trims it on both sides.
	 */
	@Override
	public String applyTrim(String value){
		return "LTRIM(RTRIM("+ value + "))";
	}
	
	@Override
	public String getDimIndexCreationSql(){
		 return "CREATE UNIQUE INDEX ";
	}
	
	@Override
	public String getPkIndexForFact(String tableName){
		return "";
	}
	
	@Override
	public boolean supportsCompositePk(){
		return true;
	}
	
	@Override
	public Integer getMaxIndexStrLength(){
		return SQLSVR_MAX_STR_INDEX_COLUMN_LENGTH;
	}
	
}
