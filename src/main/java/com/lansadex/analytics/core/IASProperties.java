/*
 * Key names for configuration rows read through AnalyticsDBProperties, plus the two brace
 * characters that delimit a namespace URI in a qualified name.
 */
package com.lansadex.analytics.core;

/**
 * Constant strings that serve as keys for retrieving CONFIG_VALUE column 
 * values.  This provides a central place to manage all config values in AS_CONFIG_VALUE
 * for both administrators and developers.
 * NOTE: All keys should be UPPER CASE.
 */


public interface IASProperties {

	public static final String SERVLET_ATTR_JSF_PHASE_SETTINGS = "SERVLET_ATTR_JSF_PHASE_SETTINGS";
	public static final String RESOLVER_SLEEP_PERIOD = "RESOLVER_SLEEP_PERIOD";
	public static final String REFRESHER_SLEEP_PERIOD = "REFRESHER_SLEEP_PERIOD";
	public static final String USE_MESSAGE_BUFFER = "USE_MESSAGE_BUFFER";
	/**
	 * BatchUpdateBuffer reads this once to size its batches; a missing row leaves the batch size
	 * at 1.
	 */
	public static final String BATCH_INSERT_SIZE = "BATCH_INSERT_SIZE";
	public static final String BATCH_LAG_TIME = "BATCH_LAG_TIME";
	public static final String EVENT_BUFFER_SIZE = "EVENT_BUFFER_SIZE";
	public static final String DISABLE_PARTITION = "DISABLE_PARTITION";
	public static final String SCROLLING_WINDOW_SIZE = "SCROLLING_WINDOW_SIZE";
	public static final String ENABLE_SCROLLING_WINDOW = "ENABLE_SCROLLING_WINDOW";
	public static final String PARTITION_SLEEP_PERIOD = "PARTITION_SLEEP_PERIOD";
	public static final String FIRST_WINDOW_TIMEID = "FIRST_WINDOW_TIMEID";
	public static final String WC_INSTALLER = "WC_INSTALLER";
    /**
     * AnalyticsUtil.getQualifiedName wraps the URI in these, and DynamicEntityNameHelper's pattern
     * expects the same braces, so changing them breaks that parsing.
     */
    public static final String NAMESPACE_BEGIN = "{";
    public static final String NAMESPACE_END = "}";

	
}
