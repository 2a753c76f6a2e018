/*
 * Builds Oracle-specific SQL fragments for the analytics schema: column types, a sequence-fed ID
 * column, primary keys, index-organized clustering, views and TIMEID range partitions. Callers
 * splice these strings into larger statements, so some end in a trailing comma or are only a
 * prefix. Partitions are laid out once by getPartitioningSql; getPartitionValuesInformationSql
 * later finds the highest partition, and getAddNewPartitionSql splits it.
 */
package com.lansadex.analytics.core.db.impl;

import com.lansadex.analytics.core.StringUtil;
import com.lansadex.analytics.core.db.AbstractDBProvider;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class OracleDBProvider extends AbstractDBProvider {
	
	@Override
	public DBProvider.DBType getDBType() {
		return DBProvider.DBType.ORACLE;
	}

	/**
	 * Paired with getSQLIdentityColumnValue: the trailing commas let the caller put "id," first in
	 * an INSERT column list and the sequence's nextval first in the matching VALUES list.
	 */
	@Override
	public String getSQLIdentityColumn() {
		return "id,";
	}

	@Override
	public String getSQLIdentityColumnValue() {
		return "S_ANALYTICS_SEQUENCE.nextval,";
	}

	/**
	 * Yields "ID NUMBER(38, 0) NOT NULL, " because type 1 with length -1 takes the default
	 * precision; the trailing comma expects further column definitions.
	 */
	@Override
    public String getSQLCreateIdentityColumn() {
        StringBuffer createSql = new StringBuffer();
        createSql.append("ID ");
        createSql.append(getColumnTypeSql(ColumnType.INTEGER, -1));
        createSql.append(" NOT NULL, ");
        return createSql.toString();
    }


	/**
	 * Returns null for any type code outside 1 to 5. A positive length sets the size, otherwise a
	 * default applies: type 2 with length 0 gives NVARCHAR2(255), type 1 with -1 gives NUMBER(38,
	 * 0), type 4 with 10 gives FLOAT(10).
	 */
	@Override
	public String getColumnTypeSql(int type, int length) {
		// 1 = integer, 2 = string, 3 = date, 4 = float, 5 = boolean
		String createSql = null;
        switch (type) {
        case ColumnType.STRING:
            if (length > 0) {
                createSql = "NVARCHAR2(" + length + ")";
            } else {
                // assumed for indexing 
                createSql = "NVARCHAR2(255)";
            }
            break;
        case ColumnType.DATETIME:
            createSql = "DATE";
            break;
        case ColumnType.INTEGER:
            if (length > 0) {
                createSql = "NUMBER(" + length + ", 0)";
            } else {
                createSql = "NUMBER(38, 0)";
            }
            break;
        case ColumnType.FLOAT:
            if (length > 0) {
                createSql = "FLOAT(" + length + ")";
            } else {
                createSql = "FLOAT";
            }
            break;
        case ColumnType.BOOLEAN:
            createSql = "NUMBER(5)";
            break;
        default:
            break;
        }
        return createSql;
	}

	/**
	 * Both arguments are ignored; the clause makes the table index-organized on its primary key.
	 */
	@Override
	public String getClusteredSql(String tableName, String columnName) {
		// for clustering use Index Organized Tables(IOT)
		return "ORGANIZATION INDEX COMPRESS";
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
	 * CREATE OR REPLACE works whether or not the view exists yet. A null lowerBound leaves the
	 * view over the whole table; otherwise the bound is appended as written.
	 */
	@Override
	public String getUpdateViewSql(EventType type, String lowerBound) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE OR REPLACE VIEW ");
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

	@Override
    public String getPartitioningSql(List<String>partitionRangeLimits){
		StringBuilder partitioningSql = new StringBuilder();
		partitioningSql.append("PARTITION BY RANGE (");
		partitioningSql.append("TIMEID");
		partitioningSql.append(") (");
		// Each limit is an exclusive upper bound, so the list must be ascending: limits 100 and
		// 200 give partitions below 100, below 200, then the MAXVALUE one. An empty list leaves
		// only the MAXVALUE partition.
		for(String limit: partitionRangeLimits){
			partitioningSql.append("PARTITION VALUES LESS THAN (");
			partitioningSql.append(limit);
			partitioningSql.append("), ");
		}
		// add the last partition to hold values larger than the last limit
		partitioningSql.append("PARTITION VALUES LESS THAN (MAXVALUE)");
		partitioningSql.append(")");
		return partitioningSql.toString();
	}
	
	/**
	 * Sorted by partition_position descending, so the first row is the last partition, the one
	 * bounded by MAXVALUE.
	 */
	public String getPartitionValuesInformationSql(String tableName){
		return "SELECT * FROM user_tab_partitions WHERE table_name = '"+tableName+"' ORDER BY partition_position DESC";
	}
	
	/**
	 * Splits partitionName at rangeToSplit, rows below the value going to the first part; applied
	 * to the top MAXVALUE partition this adds a new range.
	 */
	public String getAddNewPartitionSql(String tableName, String partitionName, String rangeToSplit) throws SQLException{
		return "ALTER TABLE " + tableName + " SPLIT PARTITION "+ partitionName +" AT ("+rangeToSplit+")";
	}
	
	@Override
	public String getDimIndexCreationSql() {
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
	
	/**
	 * A view with this name also counts as an existing table.
	 */
	@Override
	 public boolean tableExists(Connection conn, String tableName) throws SQLException{
	      return super.tableExists(conn, tableName) || viewExists(conn, tableName);
	}
}
