/*
 * Supplies JDBC connections from a DataSource found through JNDI under ANALYTICS_DATASOURCE. The
 * lookup happens once, when getInstance first builds the singleton. After that, every
 * getConnection call asks the cached DataSource for a connection, which the caller must close.
 */
package com.lansadex.analytics.core.dao.jdbc;

import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JdbcConnectionProvider {

    private static final Log log = LogFactory.getLog(JdbcConnectionProvider.class);
    public static final String ANALYTICS_DATASOURCE = "java:comp/env/jdbc/ActivitiesDS";
    /**
     * volatile makes a provider assigned by one thread visible, fully constructed, to the others.
     */
    private static volatile JdbcConnectionProvider instance;

    private final DataSource ds;

    /**
     * A failed lookup is rethrown as the unchecked AnalyticsRuntimeException, so instance stays
     * null and a later getInstance call tries the lookup again.
     */
    private JdbcConnectionProvider() {
        try {
            Context initContext = new InitialContext();
            log.info("Looking up datasource '" + ANALYTICS_DATASOURCE + "'");
            ds = (DataSource) initContext.lookup(ANALYTICS_DATASOURCE);
        } catch (Exception e) {
            log.severe("Error looking up datasource '" + ANALYTICS_DATASOURCE + "'");
            throw new AnalyticsRuntimeException("Error looking up datasource '" + ANALYTICS_DATASOURCE + "'", e);
        }
    }

    public Connection getConnection() throws SQLException {
        log.fine("Getting connection from cached data source '" + ANALYTICS_DATASOURCE + "'");
        return ds.getConnection();
    }

    public static JdbcConnectionProvider getInstance() throws AnalyticsRuntimeException {
        if (instance == null) {
            log.fine("Initializing JDBC connection provider");
            instance = new JdbcConnectionProvider();
        }
        return instance;
    }
}
