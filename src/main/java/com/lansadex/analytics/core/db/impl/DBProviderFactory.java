/*
 * Picks one DBProvider for the whole process and caches it. On the first call it borrows a
 * connection from JdbcConnectionProvider, reads the database product name, maps it to a DBType and
 * creates the matching provider. Later calls return the cached instance without touching the
 * database.
 */
package com.lansadex.analytics.core.db.impl;

import com.lansadex.analytics.core.JDBCUtil;
import com.lansadex.analytics.core.dao.jdbc.JdbcConnectionProvider;
import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.core.exception.UnsupportedDataBaseException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Obtains, caches and manages database providers based on facts about the
 * database it is connecting to.
 * 
 */
public class DBProviderFactory {

    /**
     * Stays null if detection throws, so the next call tries again with a fresh connection.
     */
    private static DBProvider dbProvider = null;

    public static DBProvider getDBProvider() throws SQLException {
        if (dbProvider != null) {
            return dbProvider;
        } else {
            // Get connection to determine appropriate DBProvider impl
            Connection conn = null;

            try {
                // The connection is used only to read metadata, and the finally block releases it
                // even when detection fails.
                conn = JdbcConnectionProvider.getInstance().getConnection();

                DBProvider.DBType dbType = getDBType(conn);

                switch (dbType) {

                    case ORACLE:

                        dbProvider = new OracleDBProvider();

                        break;

                    case SQLSERVER:

                        dbProvider = new SQLServerDBProvider();

                        break;

                    case DB2:

                        dbProvider = new DB2DBProvider();

                        break;
                    case MYSQL:
                        dbProvider = new MySqlDBProvider();
                        break;
                    default:

                        // Reached only if DBType gains a value with no case here, because
                        // getDBType throws for every unrecognized product.
                        throw new AnalyticsRuntimeException("DBProvider not found for DBType " + dbType);

                }

            } finally {

                JDBCUtil.cleanUpResources(null, null, conn);

            }

            return dbProvider;

        }

    }

    private static DBProvider.DBType getDBType(Connection conn) throws SQLException, UnsupportedDataBaseException {
        // Matches by substring of the upper-cased product name, tested in the order ORACLE, SQL
        // SERVER, DB2, MYSQL; "Microsoft SQL Server", for example, becomes MICROSOFT SQL SERVER
        // and maps to SQLSERVER.
        String dbProductName = conn.getMetaData().getDatabaseProductName().toUpperCase();

        if (dbProductName.indexOf("ORACLE") >= 0) {
            return DBProvider.DBType.ORACLE;
        } else if (dbProductName.indexOf("SQL SERVER") >= 0) {
            return DBProvider.DBType.SQLSERVER;
        } else if (dbProductName.indexOf("DB2") >= 0) {
            return DBProvider.DBType.DB2;
        } else if (dbProductName.indexOf("MYSQL") >= 0) {
            return DBProvider.DBType.MYSQL;
        }

        // Any other product name stops detection with UnsupportedDataBaseException, so no provider
        // is cached.
        throw new UnsupportedDataBaseException("Database " + dbProductName + " is not supported");
    }
}
