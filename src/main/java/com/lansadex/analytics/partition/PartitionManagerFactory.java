/*
 * Chooses the partition manager that matches the database type reported by the current DB
 * provider. Every call builds a new instance, so instance settings such as the scrolling window
 * start from their defaults each time.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.core.db.DBProvider;
import com.lansadex.analytics.core.db.impl.DBProviderFactory;
import com.lansadex.analytics.core.exception.AnalyticsRuntimeException;

import java.sql.SQLException;

/**
 * Provides {@link PartitionManager} implementation for the specific database.
 *
 */
public class PartitionManagerFactory {

	public static PartitionManager getPartitionManager() throws PartitionException {
		try {
			DBProvider.DBType type = DBProviderFactory.getDBProvider().getDBType();
			switch( type ) {
			case ORACLE:
				return new OraclePartitionManager();
			case SQLSERVER:
			    return new SQLServerPartitionManager();
			case DB2:
				return new DB2PartitionManager();
			case MYSQL:
				return new MySqlPartitionManager();
			default:
				// An unsupported type raises an unchecked exception; only an SQLException from the
				// type lookup is wrapped as a PartitionException.
				throw new AnalyticsRuntimeException( "No PartitionManager found for DBType: " + type );
			}
		} catch( SQLException e ) {
			throw new PartitionException( e );
		}
	}
}
