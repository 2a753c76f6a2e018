/*
 * Renames a table by swapping or adding a prefix.
 */
package com.lansadex.analytics.partition;

import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;

class PartitionUtil {
	
	static Log log = LogFactory.getLog(PartitionUtil.class);
	
	/**
	 * A leading "ASFACT_" or "ASCFACT_" is replaced by prefix; any other name gets prefix
	 * prepended, e.g. "T" with "X_" gives "X_T".
	 */
	public static String replacePrefix(String table, String prefix) {
		if (table.startsWith("ASFACT_")) {
			return table.replaceFirst("ASFACT_", prefix);
		} else if (table.startsWith("ASCFACT_")) {
			return table.replaceFirst("ASCFACT_", prefix);
		} else {
			return prefix + table;
		}
	}
	
}
