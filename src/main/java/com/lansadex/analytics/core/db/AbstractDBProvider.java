/*
 * Builds the SQL text and runs the metadata checks that every database provider shares, and leaves
 * column types, identity columns, primary-key constraints and the partitioning clause to
 * subclasses. getCreateEventTableSql builds a CREATE TABLE by calling those subclass hooks in a
 * fixed order: the identity column, the intrinsic columns, one column per fact, the primary key,
 * then the clustering clause. getCreatePartitionedEventTableSql adds the subclass partitioning
 * clause after that statement. The class holds no instance state; its constants fix the default
 * string length, the 30-character name limit and TIMEID as the partition column.
 */
package com.lansadex.analytics.core.db;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.persist.ColumnType;
import com.lansadex.analytics.core.persist.EventType;
import com.lansadex.analytics.core.persist.EventTypeFact;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Abstract class that implements common aspects to all DB Providers
 * 
 */
public abstract class AbstractDBProvider implements DBProvider {
    
    // Default limit of VARCHAR characters
    public final static int DEFAULT_STRING_LENGTH = 255;
    
    // Maximum length allowed for database object names
    public static final int MAX_DB_OBJECT_NAME_SIZE = 30;

    /**
     * To be used with JDBC get Tables when looking only for existing tables.  
     */
    protected static final String[] TABLE_ONLY_FILTER = {"TABLE"};
    
    /**
     * To be used with JDBC get Tables when looking only for existing views.  
     */
    protected static final String[] VIEW_ONLY_FILTER = {"VIEW"};

    /**
     * Field to be used as partition
     */
    public static final String PARTITION_FIELD_NAME = "TIMEID";
    
    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getColumnTypeSql(int)
     */
    @Override
    public String getColumnTypeSql(int type) {
        // Passes -1 as the length so the subclass's two-argument mapping uses its own default
        // size. The subclasses treat only positive lengths as explicit, and MySQL also reads 0 as
        // BIGINT for integers.
        return getColumnTypeSql(type, -1);
    }

    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getIndexSql(java.lang.String, java.lang.String)
     */
    @Override
    public String getIndexSql(String tableName, String columnName)
    {
        StringBuffer indexSql = new StringBuffer();
        
        indexSql.append("CREATE INDEX ");
        // The index name comes from getIndexName, so it is capped at MAX_DB_OBJECT_NAME_SIZE,
        // while the table and column names are appended unchanged; getIndexSql("EVENTS", "USERID")
        // gives "CREATE INDEX IX_EVENTSUSERID ON EVENTS(USERID)".
        indexSql.append(getIndexName(tableName, columnName));
        indexSql.append(" ON ");
        indexSql.append(tableName);
        indexSql.append("(");
        indexSql.append(columnName);
        indexSql.append(")");
        
        return indexSql.toString();
    }
    
	@Override
	public String getClusteredIndexSql(String tableName, String columnName) {
		// No separate clustered form is built here, so a clustered index request gets a plain
		// CREATE INDEX unless a subclass overrides this.
		return getIndexSql(tableName, columnName);
	}
	
	@Override
	public String getClusteredSql(String tableName, String columnName) {
		// An empty string means no clustering clause; getCreateEventTableSql appends this value
		// after the closing parenthesis, so an empty value leaves only spaces there.
		return "";
	}
    
    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#tableExists(java.sql.Connection, java.lang.String)
     */
    @Override
    public boolean tableExists(Connection conn, String tableName) throws SQLException {
        
        if (tableName == null) {
            throw new NullPointerException("tableName cannot be null");
        }
        
        // Catalog and schema are null, so a table of this name in any schema the connection can
        // see counts. The name goes in as a JDBC pattern, so '_' and '%' in it act as wildcards.
        ResultSet tables = conn.getMetaData().getTables(null, null, tableName, TABLE_ONLY_FILTER);
        
        // Any returned row counts as a match; the result set is closed straight after.
        boolean exists = tables.next();
        
        tables.close();
        
        return exists;
        
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#viewExists(java.sql.Connection, java.lang.String)
     */
    @Override
    public boolean viewExists(Connection conn, String viewName) throws SQLException {
        
        if (viewName == null) {
            throw new NullPointerException("viewName cannot be null");
        }
        
        ResultSet rs = null;
        
        try {
            // The same lookup as tableExists but limited to VIEW entries; the finally block
            // releases the result set whether next() returns or throws.
            rs = conn.getMetaData().getTables(null, null, viewName, VIEW_ONLY_FILTER);
            return rs.next();
        } finally {
            JDBCUtil.cleanUpResources(rs, null, null);
        }
        
    }
    
    /**
     * Assembles index name from table name and column name
     * 
     * @param tableName Table name
     * @param columnName Column name
     * @return Index name
     */
    protected static String getIndexName(String tableName, String columnName) {
        StringBuffer index = new StringBuffer();
        index.append("IX_");
        // Removes only the first ASFACT_ in the name. For example, table ASFACT_LOGINS with column
        // OCCURRED gives IX_LOGINSOCCURRED, which is 17 characters.
        index.append(tableName.replaceFirst("ASFACT_", ""));
        index.append(columnName);
        // A name over 30 characters keeps its first 30; IX_ followed by a 35-character remainder
        // gives 38 characters, cut to 30.
        if(index.length() > MAX_DB_OBJECT_NAME_SIZE) {
            // Truncate to the maximum object name length
            return index.substring(0,MAX_DB_OBJECT_NAME_SIZE);

        }        
        return index.toString();
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getCreateEventTableSql(com.lansadex.analytics.core.persist.EventType)
     */
    @Override
    public String getCreateEventTableSql(EventType type) throws SQLException {
        StringBuffer createSql = new StringBuffer();
        
        // Define table name
        createSql.append("CREATE TABLE ");
        createSql.append(type.getTableName());
        createSql.append(" (");
        
        // The identity definition comes first and carries its own trailing ", ", so every
        // subclass's getSQLCreateIdentityColumn must end that way for the next column to follow.
        createSql.append(getSQLCreateIdentityColumn());
        
        // Define intrinsic columns
        // Define occurred column (datetime type)
        createSql.append("OCCURRED ");
        // Type codes follow the subclass mappings: 3 is datetime and 1 is integer. The
        // one-argument form passes -1, so default sizes apply.
        createSql.append(getColumnTypeSql(ColumnType.DATETIME));
        createSql.append(" NOT NULL, ");
        
        // Define the TimeId column (integer type)
        createSql.append("TIMEID ");
        createSql.append(getColumnTypeSql(ColumnType.INTEGER));
        createSql.append(" NOT NULL, ");
        
        // User Id column for Events
        if (!type.isAction())
        {
            // Only non-action event types get a USERID column, so action tables have one column
            // fewer.
            createSql.append("USERID ");
            createSql.append(getColumnTypeSql(ColumnType.INTEGER));
            createSql.append(", ");
        }
        
        // Event Id column
        createSql.append("EVENTID ");
        createSql.append(getColumnTypeSql(ColumnType.INTEGER));
        createSql.append(", ");
        
        // Define other columns
        Set<EventTypeFact> facts = type.getFacts();
        // A null fact set is allowed and gives a table with only the intrinsic columns.
        if (facts != null) {
            
            for (EventTypeFact fact : facts) {
            
                createSql.append(fact.getColumnName());
                createSql.append(" ");
                
                // A fact tied to a dimension stores that dimension's integer key, not its own
                // declared type.
                if (fact.getEventTypeDimension() != null) {
                    // Adding Dimension foreign key 
                    createSql.append(getColumnTypeSql(ColumnType.INTEGER));
                } else {
                    // -1 stands for no declared length, so the subclass picks its default VARCHAR
                    // size or numeric precision.
                    int length = -1;
                    if (fact.getColumnLength() != null) {
                        length = fact.getColumnLength();
                    }
                    // Adding Fact column
                    createSql.append(getColumnTypeSql(fact.getColumnTypeId(), length));
                }
                // Every column ends with ", " because the primary-key constraint always follows,
                // so no trailing comma is left before the closing parenthesis.
                createSql.append(", ");
            }
            
        }
        
        // Goes through getFactTablePrimaryKeyConstraintSql so a subclass can change the key
        // columns without rebuilding the rest of the statement.
        createSql.append(getFactTablePrimaryKeyConstraintSql(type.getTableName()));
        
        createSql.append(") ");
        
        // The clustering clause is given TIMEID. The whole statement has the form "CREATE TABLE T
        // (ID ..., OCCURRED ..., ..., CONSTRAINT ...) <clustering> ", with a trailing space.
        createSql.append(getClusteredSql(type.getTableName(), PARTITION_FIELD_NAME));
        
        createSql.append(" ");
        
        return createSql.toString();
    }
    /**
     * @param tableName name of the table
     * @return String containing database specific primary key constraint statement to apply to the table.
     */
    public String getFactTablePrimaryKeyConstraintSql(String tableName) {
        // Keys fact tables on ID alone; that column comes from the identity definition added first
        // in getCreateEventTableSql.
        return getPrimaryKeyConstraintSql(tableName, "ID");
    }
    
    /**
     * Retrieves a SQL statement that is able to create a schema element for the event type and partition limits
     * provided.
     * 
     * @param event Event type
     * @param partitionRangeLimits List ranges limits used to create partitions
     * @return SQL to create table and partitions 
     */
    @Override
    public String getCreatePartitionedEventTableSql(EventType event, List<String> partitionRangeLimits) throws SQLException {
        
        StringBuilder sql = new StringBuilder();
        
        // Define default table schema
        sql.append(getCreateEventTableSql(event));
        
        // This space separates the table definition from the partition clause; the table SQL
        // already ends in a space, so two spaces end up between them.
        sql.append(" ");
        
        // Define partitioning schema 
        sql.append(getPartitioningSql(partitionRangeLimits));
        
        return sql.toString();
    }

    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getCreateViewSql(com.lansadex.analytics.core.persist.EventType, java.lang.String)
     */
    @Override
    public String getCreateViewSql(EventType type, String lowerBound) {
        StringBuilder sb = new StringBuilder();
        
        sb.append("CREATE VIEW ");
        sb.append(type.getViewName());
        sb.append(" AS SELECT * FROM ");
        sb.append(type.getTableName());
        
        // A null bound gives a view over the whole table. Otherwise the bound is inserted as raw
        // SQL text, so it must already be a valid TIMEID literal.
        if (lowerBound != null) {
            sb.append(" WHERE TIMEID >= ");
            sb.append(lowerBound);
        }
        
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getDropViewSql(com.lansadex.analytics.core.persist.EventType)
     */
    @Override
    public String getDropViewSql(EventType type) {
        StringBuilder sb = new StringBuilder();
        
        sb.append("DROP VIEW ");
        sb.append(type.getViewName());
        
        return sb.toString();
    }
    
    /* (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#getGeneratedKeyPS(java.sql.Connection, java.lang.String, java.lang.String)
     */
    @Override
    public PreparedStatement getGeneratedKeyPS(Connection conn, String sql, String idColumnName) throws SQLException {
        // Asks the driver to return the value generated for the named column; DB2 overrides this
        // to request generated keys without naming a column.
        return conn.prepareStatement(sql, new String[] {idColumnName});
    }
    
    /*
     * (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#applyUpper(java.lang.String)
     */
    @Override
    public String applyUpper(String param) {
        // Wraps the argument as text, so param is an SQL expression such as a column name, not a
        // bound value.
        return "UPPER(" + param + ")";
    }
    
    /*
     * (non-Javadoc)
     * @see com.lansadex.analytics.core.db.DBProvider#applyTrim(java.lang.String)
     */
    @Override
    public String applyTrim(String param) {
        return "TRIM(" + param + ")";
    }

    /**
     * Obtains a SQL specific to this DB to define partitioning schema on the table that uses the 
     * partition range provided. 
     * 
     * @param partitionRangeLimits List of partition range limits
     * 
     * @return SQL to create table partitions
     */
    protected abstract String getPartitioningSql(List<String> partitionRangeLimits);

    @Override
    public Integer getMaxIndexStrLength() {
        // null tells callers that no indexed-string length limit is defined; neither provider
        // shown here overrides it.
        return null;
    }

}
