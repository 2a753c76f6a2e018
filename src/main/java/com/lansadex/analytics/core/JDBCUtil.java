/*
 * Static JDBC helpers: closing a result set, statement and connection in that order, and running
 * one SQL string through a throwaway statement.
 */
package com.lansadex.analytics.core;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Provides JDBC data access utility methods.
 *
 * This class encompasses common data access utility methods used by AS components to
 *    interact with the database.
 *
 */
public class JDBCUtil {

	private static Log log = LogFactory.getLog(JDBCUtil.class);


	/**
	 * This method cleans up JDBC resources in a particular order.
	 *
	 * @param rs The result set to close first
	 * @param stmt The statement to close after the result set
	 * @param conn The connection to close after the statement
	 */
	public static void cleanUpResources(ResultSet rs, Statement stmt, Connection conn) {
		// Each close has its own try, so a failure closing one resource is logged and the later
		// ones are still closed; null arguments are skipped.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ignore) {
				log.warning("Could not close result set: " + ignore);
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException ignore) {
				log.warning("Could not close statement: " + ignore);
			}
		}

		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException ignore) {
				log.warning("Could not close connection: " + ignore);
			}
		}
	}

	/**
	 * This method executes a single SQL statement and does the necessary cleanup afterwards.
	 *
	 * Execute a SQL statement which is in the form of a string and could return a boolean result.
	 *   the main purpose of this method is to create a statement, execute the statement, then
	 *   cleanup any jdbc resources.
	 *
	 * @param sql the SQL string to execute
	 * @param conn the connection to get the statement
	 * @return the result of the SQL statement execution
	 */
	public static boolean executeSql(String sql, Connection conn) throws SQLException {
		Statement stmt = null;

		log.fine("Executing SQL: " + sql);
		try {
			// If createStatement throws, stmt stays null and the cleanup skips it.
			stmt = conn.createStatement();
			// Returns true when the first result is a ResultSet, and false for an update count or
			// no result, as Statement.execute defines. The finally closes only the statement; the
			// connection stays open and remains the caller's to close.
			return stmt.execute(sql);
		} finally {
			cleanUpResources(null, stmt, null);
		}
	}
}
