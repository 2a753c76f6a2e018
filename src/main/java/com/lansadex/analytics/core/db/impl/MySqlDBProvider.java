/*
 * Produces the MySQL forms of the provider SQL: the type mapping, an AUTO_INCREMENT ID column, a
 * primary key on ID alone and range partitions on TIMEID. supportsCompositePk returns false, and
 * getPkIndexForFact supplies a separate unique (TIMEID, ID) index instead. Both identity fragments
 * used in insert statements are empty, so ID is left for the database to fill.
 */
package com.lansadex.analytics.core.db.impl;

import com.lansadex.analytics.core.StringUtil;
import com.lansadex.analytics.core.db.AbstractDBProvider;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * MySql specific behavior
 */
public class MySqlDBProvider extends AbstractDBProvider {
    
    private static final Log log = LogFactory.getLog(MySqlDBProvider.class);

	@Override
	public DBType getDBType() {
		return DBType.MYSQL;
	}
	
	@Override
    public String getSQLIdentityColumn() {
        return ""; // MySql only needs to leave one column empty to auto increment
    }
    
    @Override 
    public String getSQLIdentityColumnValue()
    {
        return "";
    }
    
    @Override 
    public String getSQLCreateIdentityColumn()
    {
        StringBuffer createSql = new StringBuffer();
        createSql.append("ID ");
        // Length 0 picks BIGINT in getColumnTypeSql, where -1 would give DECIMAL(38, 0).
        // AUTO_INCREMENT needs the column to be keyed, which the primary key on ID provides.
        createSql.append(getColumnTypeSql(ColumnType.INTEGER, 0));
        createSql.append(" NOT NULL AUTO_INCREMENT, ");
        
        return createSql.toString();
    }

    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getColumnTypeSql(int, int)
     */
    @Override
    public String getColumnTypeSql(int type, int length) {
        String createSql = null;
        // 1 integer, 2 string, 3 datetime, 4 number, 5 small integer
        switch(type) {
            case ColumnType.DATETIME: createSql = "DATETIME"; break;
            // Zero or negative lengths give NVARCHAR(255); there is no upper cap, unlike the DB2
            // mapping.
            case ColumnType.STRING: createSql = "NVARCHAR(" + ((length > 0) ? length : AbstractDBProvider.DEFAULT_STRING_LENGTH) + ")"; break;
            // Small integers map to DECIMAL(5), not to an integer type.
            case ColumnType.BOOLEAN: createSql = "DECIMAL(5)"; break;
            case ColumnType.INTEGER: 
                // A positive length gives DECIMAL(length, 0); exactly 0 gives BIGINT, as the
                // identity column requests; a negative value such as the default -1 gives
                // DECIMAL(38, 0).
                if (length > 0) {
                    createSql = "DECIMAL(" + length + ", 0)";
                } else {
                    if (length == 0) {
                        createSql = "BIGINT";
                    } else {
                        createSql = "DECIMAL(38, 0)";
                    }
                }
                break;
            case ColumnType.FLOAT: 
                // A positive length becomes the FLOAT precision; otherwise the type is plain
                // FLOAT.
                if (length > 0) {
                    createSql = "FLOAT(" + length + ")";
                } else {
                    createSql = "FLOAT"; 
                }
                break;
        }
        // null for any type code outside 1 to 5, because the switch has no default branch.
        return createSql;
    }
	
	/* 
	 * (non-Javadoc)
	 * MySql uses no clustering clause on table creation.
	 * @see com.lansadex.analytics.core.db.AbstractDBProvider#getClusteredSql(java.lang.String, java.lang.String)
	 */
	@Override
	public String getClusteredSql(String tableName, String columnName) {
		return "";
	}
	
	@Override
	public String getFactTablePrimaryKeyConstraintSql(String tableName){
	    
	    final String primaryKeyColumnName = "ID";
	    // The same single-column key as the base class. Uniqueness over (TIMEID, ID) comes from
	    // getPkIndexForFact instead.
	    return getPrimaryKeyConstraintSql(tableName, primaryKeyColumnName);
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.analytics.core.db.DBProvider#getPrimaryKeyConstraintSql(java.lang.String, java.lang.String[])
	 */
    @Override
    public String getPrimaryKeyConstraintSql(String tableName, String ... columnNames) {
        StringBuffer createSql = new StringBuffer();

        createSql.append("CONSTRAINT PK_");
        createSql.append(tableName);
        createSql.append(" PRIMARY KEY ");
        createSql.append("(");
        
        createSql.append(StringUtil.convertToString(columnNames));
        
        createSql.append(")");

        return createSql.toString();
    }

    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getUpdateViewSql(com.lansadex.analytics.core.persist.EventType, java.lang.String)
     */
    @Override
    public String getUpdateViewSql(EventType type, String lowerBound) {
        StringBuilder sb = new StringBuilder();
        
        // CREATE OR REPLACE redefines an existing view in one statement. A null bound gives a view
        // over the whole table; otherwise the bound is inserted as raw text.
        sb.append("CREATE OR REPLACE VIEW ");
        sb.append(type.getViewName());
        sb.append(" AS SELECT * FROM ");
        sb.append(type.getTableName());
        
        if (lowerBound != null) {
            sb.append(" WHERE TIMEID >= ");
            sb.append(lowerBound);
        }
        
        return sb.toString();
    }
    
    @Override
    public String getPartitioningSql(List<String> partitionRangeLimits) {
        
        StringBuilder partitioningSql = new StringBuilder();
        
        partitioningSql.append("PARTITION BY RANGE (");
        partitioningSql.append(PARTITION_FIELD_NAME);
        // Each limit is an exclusive upper bound, unlike DB2's inclusive ones. For example,
        // ["100","200"] gives "PARTITION BY RANGE (TIMEID) (PARTITION VALUES LESS THAN (100),
        // PARTITION VALUES LESS THAN (200), PARTITION VALUES LESS THAN (MAXVALUE))".
        partitioningSql.append(") (");
        
        /*
         * Each limit closes a partition holding values "LESS THAN" that limit;
         * the last partition takes everything up to MAXVALUE.
         */
        for (String limit : partitionRangeLimits) {
            partitioningSql.append("PARTITION VALUES LESS THAN (");
            partitioningSql.append(limit);
            partitioningSql.append("), ");
        }
        
        // The MAXVALUE partition takes every TIMEID at or above the last limit; with an empty list
        // it is the only partition.
        partitioningSql.append("PARTITION VALUES LESS THAN (MAXVALUE)");
        
        partitioningSql.append(")");

        return partitioningSql.toString();
    }
    
    public String getPartitionValuesInformationSql(String tableName) {
        return "SELECT * FROM "+"user_tab_partitions WHERE table_name = '"+ tableName + "' ORDER BY partition_position DESC";
    }

    public String getAddNewPartitionSql(String tableName, String partitionName, String rangeToSplit)
            throws SQLException {
 
        return "ALTER TABLE " + tableName + " SPLIT PARTITION " + partitionName + " AT (" + rangeToSplit + ")";
    }
    
    /* 
     * (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getDimIndexCreationSql()
     */
    @Override
    public String getDimIndexCreationSql() {
        // A non-unique prefix, unlike DB2's unique dimension index; the caller completes the
        // statement.
        return "CREATE INDEX ";
    }
    
    @Override
    public String getPkIndexForFact(String tableName) {
        
        StringBuilder createSql = new StringBuilder();
        // The name is built from the full table name and is not stripped or truncated the way
        // getIndexName does it; ASFACT_LOGINS gives "CREATE UNIQUE INDEX IX_ASFACT_LOGINS_U ON
        // ASFACT_LOGINS (TIMEID, ID)".
        createSql.append("CREATE UNIQUE INDEX IX_");
        createSql.append(tableName);
        createSql.append("_U");
        createSql.append(" ON ");
        createSql.append(tableName);
        createSql.append(" (");
        createSql.append("TIMEID");
        createSql.append(", ");
        createSql.append("ID");
        createSql.append(")");
        
        return createSql.toString();
    }
    // MySQL does not support composite PKs
    @Override
    public boolean supportsCompositePk() {
        return false;
    }

}
