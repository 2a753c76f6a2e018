/*
 * Creates the property readers and the writer, and holds one process-wide snapshot taken at
 * startup. initStartupTimeDbProperties must run once before getStartupTimeDbProperties;
 * initializing twice or reading first throws IllegalStateException. Snapshot, lazy cache and
 * no-cache readers differ in when later database changes become visible.
 */
package com.lansadex.analytics.core.dbprops;

import com.lansadex.analytics.core.dao.DAOException;

/**
 * Factory that provides different kinds of objects that are currently in the DB 
 * AnalyticsDbPropertiesFactory.initStartupTimeDbProperties(); should be invoked first
 */
public class AnalyticsDbPropertiesFactory {

    /**
     * Null until initStartupTimeDbProperties runs; afterwards only reInitStartupTimeDbProperties
     * replaces it.
     */
    private static AnalyticsDbProperties startupProperties = null;

    public AnalyticsDbPropertiesFactory() {

    }

    /**
     * Inits properties that are available from service start til it is restarted
     * @throws IllegalStateException
     * @throws DAOException
     */
    public static void initStartupTimeDbProperties() throws IllegalStateException, DAOException{
        if (startupProperties != null) {
            throw new IllegalStateException("Properties can be initialized just once");
        }
        startupProperties = createDbPropertiesSnapshot();
    }

    public static AnalyticsDbProperties getStartupTimeDbProperties() throws IllegalStateException{
        if (startupProperties == null) {
            throw new IllegalStateException("Properties must be initialized using initStartupTimeDbProperties() before calling this method");
        }
        return startupProperties;
    }
    /**
     * Returns an object that contains a snapshot of all DB properties
     * @throws DAOException
     */
    public static AnalyticsDbProperties createDbPropertiesSnapshot() throws DAOException {
        // Loads every stored value during this call, so database errors surface as DAOException
        // here rather than on later lookups.
        return new DbPropertiesSnapshot();
    }

    /**
     * Creates a properties object that will perform lazy caching of DB properties 
     */
    public static AnalyticsDbProperties createDbPropertiesLazyCache(){
        return new DbPropertiesLazyCache();
    }
    
    /**
     * Creates a properties object that performs no caching. Always retrieves values from db.
     */
    public static AnalyticsDbProperties createDbPropertiesNoCacheDbFetcher(){
        return new DbPropertiesNoCacheDbFetcher();
    }
    
    /**
     * Creates an object whose role is to write properties in the database
     */
    public static WritableAnalyticsDbProperties createWritableDbProperties(){
        return new DbPropertiesWritableImpl();
    }

    protected static void reInitStartupTimeDbProperties() throws DAOException {
        // Skips the already-initialized check, so it replaces the startup snapshot with current
        // database values.
        startupProperties = createDbPropertiesSnapshot();
    }
}
