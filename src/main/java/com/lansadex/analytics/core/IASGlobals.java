/*
 * Shared constants: a dotted name prefix and names derived from it, table and view name prefixes,
 * date format patterns, export format and document type codes, row limits and session attribute
 * names.
 */
package com.lansadex.analytics.core;

import java.io.File;

/**
 * Contains global values.  Anything that need not be configurable but that is
 * needed in more than one module (and therefore cannot be hardcoded in one place)
 * should go here.
 * 
 *
 */
public interface IASGlobals {

	/**
	 * The two constants below append to this, giving bid.application.config and
	 * bid.application.instance.
	 */
	public final static String PTANALYTICS_HOME = "bid.application";
	public final static String COMMON_SETTINGS_PATH = PTANALYTICS_HOME + ".config";
	public final static String APPLICATION_INSTANCE = PTANALYTICS_HOME + ".instance";
	/**
	 * Built with the platform separator, e.g. /settings/config/ on Unix-like systems; it starts
	 * and ends with a separator, so it fits between a base directory and a file name.
	 */
	public final static String CONFIG_RELATIVE_PATH = File.separator + "settings" + File.separator + "config" + File.separator; 
	public final static String APP_NAME_FOR_THREADS = "WebCenter Analytics";
	
	public static final String SOURCE_CLASS_URN = "SOURCECLASSURN";
	public static final String SOURCE_OBJECT_URN = "SOURCEOBJECTURN";
	public static final String TARGET_CLASS_URN = "TARGETCLASSURN";
	public static final String TARGET_OBJECT_URN = "TARGETOBJECTURN";
	/**
	 * The percent sign is the SQL LIKE wildcard for any run of characters.
	 */
	public static final String COLOSSUS_WILDCARD = "%";
	public static final String FACT_TABLE_PREFIX = "ASFACT_";
	public static final String FACT_CUSTOM_TABLE_PREFIX = "ASCFACT_";
    public static final String FACT_VIEW_PREFIX = "ASVFACT_";
    public static final String FACT_ALL_VIEW_PREFIX = "ASAVFACT_";
	public static final String DIMENSION_TABLE_PREFIX = "ASDIM_";
	public static final String DIMENSION_CUSTOM_TABLE_PREFIX = "ASCDIM_";
	public static final String MAPPING_TABLE_PREFIX = "ASMAP_";
	public static final String LIST_OF_VALUES_TABLE_PREFIX = "ASLOV_";
	public static final String SYSTEM_TABLE_PREFIX = "ASSYS_";
	public static final String WC_DEFAULT_NAMESPACE = "http://www.oracle.com/analytics/wc";
	
    public static final String SIMPLE_DATE_ONLY_FORMAT = "MM/dd/yyyy";
    public static final String SHORT_DATE_ONLY_FORMAT = "MM/dd/yy";
    /**
     * kk is the 1 to 24 hour, so midnight prints as 24; the universal format below uses HH, 0 to
     * 23.
     */
    public static final String SIMPLE_DATE_FORMAT_24 = "yyyy-MM-dd kk:mm:ss.S";
    /**
     * hh with a gives the 12 hour clock with an AM/PM marker.
     */
    public static final String SIMPLE_DATE_FORMAT_12 = "MM/dd/yyyy hh:mm:ss a";
	public static final String UNIVERSAL_DATE_FORMAT_24 = "yyyyMMdd HH:mm:ss.S";

    public static final String ID_LIST_DELIMITER = ",";
    public static final String MAX_COUNT = "max_count";
    
    public static final int DOCUMENT_TYPE_COLLABORATION = 2;
    public static final int DOCUMENT_TYPE_KNOWLEDGE_DIRECTORY = 1;
    
    public static final int EXPORT_EXCEL = 0;
    public static final int EXPORT_TSV = 1;

    public static final int MAX_ROW_SIZE = 10000;
    /**
     * A negative sentinel, distinct from every real row limit such as MAX_ROW_SIZE.
     */
    public static final int UNLIMITED_ROW_SIZE = -1;

	public static final String SESSION_VAR_LEGEND = "legend";
	public static final String SESSION_VAR_DATA_SOURCE = "datasource";
	public static final String SESSION_VAR_POST_PROCESSOR = "postprocessor";
    
    
}
