/*
 * Declares integer codes for report settings, grouped by the setting each belongs to, plus string
 * codes for filter operators. Groups reuse the same numbers, so 1 is TODAY, CONTAINS, HOUR, TOP
 * and TABULAR among others; a stored code only has meaning together with the setting it came from
 * and should be compared with that group's constants.
 */
package com.lansadex.analytics.ui.common;

public interface IASSelectionValues {

//		START_DATE_TYPE - These are the available dates that can appear selected as a custom date range
	public static final int NO_SELECTION = 0;
	public static final int TODAY = 1;
	public static final int THIS_WEEK = 2;
	public static final int LAST_WEEK = 3;
	public static final int THIS_MONTH = 4;
	public static final int LAST_MONTH = 5;
	public static final int LAST_3_MONTH = 6;
	public static final int LAST_6_MONTH = 7;
	public static final int THIS_YEAR = 8;
	public static final int LAST_YEAR = 9;
	public static final int CUSTOM_DATE_RANGE = 10;
	/**
	 * Comes after CUSTOM_DATE_RANGE at 11, so the numeric order of start-date codes is not
	 * chronological.
	 */
	public static final int YESTERDAY = 11;
	

//		PROPERTY_FILTER_OPERATION
	public static final int CONTAINS = 1;
	/**
	 * These property filter operations are integers, separate from the FILTER_OPERATOR string
	 * codes at the end of this interface.
	 */
	public static final int NOT_CONTAINS = 2;	
	
//		GROUPING_VALUE
	public static final int HOUR = 1;
	public static final int DAY = 2;
	public static final int WEEK = 3;
	public static final int MONTH = 4;
	public static final int YEAR = 5;
	
//		USER_TRANSITION_VIEW_TYPE
	public static final int SHOW_TOTAL_USERS = 1;
	public static final int SHOW_ADDED_USERS = 2;
	public static final int SHOW_INACTIVE_USERS = 3;	
	public static final int SHOW_ACTIVE_USERS = 4;
	
//		ACTIVITY_TRANSITION_SHOW_TYPE
	public static final int SHOW_TOTAL_HITS = 1;
	public static final int SHOW_UNIQUE_VISITS = 2;
	public static final int SHOW_UNIQUE_USERS = 3;
	
//		MAX_AVERAGE_MIN_COUNTS
	public static final int SHOW_MAX_COUNTS = 1;
	public static final int SHOW_AVG_COUNTS = 2;
	public static final int SHOW_MIN_COUNTS = 3;
		
//		TOTAL_USERS_VIEW_TYPE
	public static final int SHOW_ACTIVITY = 1;
	public static final int SHOW_USERS = 2;
	
//		TOTAL_TRAFFIC_VIEW_TYPE
	public static final int SHOW_VIEWS = 1;
	
//		DOCUMENT_ACTIVITY_VIEW_TYPE
	public static final int SHOW_DOCUMENT_VIEWS = 1;
	/**
	 * SHOW_DOCUMENT_VIEWS shares the value 1 with SHOW_VIEWS in the total-traffic group.
	 */
	public static final int SHOW_DOCUMENT_UPLOADS = 2;
	public static final int SHOW_DISCUSSION_POSTS = 3;
	
	//'Use reports in sub-folders' option
	public static final int USE_SUB_FOLDERS = 1;
	
	// Show #0 results
	public static final int SHOW_ZERO_RESULTS = 1;
	
//		COLLABORATIONSERVER_SHOW_TYPE
	public static final int INCLUDE_ONLY_SELECTED_FOLDER = 1;
	public static final int INCLUDE_SUB_FOLDERS = 2;
	public static final int COUNT_BY_SUB_FOLDERS = 3;
	
//		Target Option
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int ALL = 3;
	public static final int LIST = 4;
	public static final int THIS = 5;
	public static final int PARENT_LIST = 6;
	/**
	 * The eight target options are numbered 1 to 8 without gaps.
	 */
	public static final int TOP_ENTRY = 7;
	public static final int TOP_EXIT = 8;
	
//		View Options
	public static final int TABULAR = 1;
	public static final int PIE = 2;
	public static final int BAR = 3;
	public static final int LINE = 4;
		
//		Boolean Values
	public static final int FALSE = 0;
	/**
	 * Booleans are kept as the integers 0 and 1 rather than as Java booleans.
	 */
	public static final int TRUE = 1;
	
//	    START_DATE_TYPE (above),END_DATE_TYPE	
	public static final int START = 1;
	public static final int NOW = 2;
	public static final int END = 3;
	
//		PORTLET_CATEGORY - Defines the portlet category for the portlet
	public static final int PORTLET_TEMPLATE = 1;
	public static final int COMMUNITY_PORTLET = 2;
	
//		PORTLET_TYPE - Defines the portlet type for the portlet
	public static final int COMMUNITY_LISTING = 1;
	public static final int PORTLET_LISTING = 2;
	public static final int FOLDER_LISTING = 3;
	public static final int PROJECT_LISTING = 4;
	public static final int CONTENT_FOLDER_LISTING = 5;
	
//  EVENT NAMES for Wks 
	public static final int EVT_ALL = 100;
	/**
	 * Each platform's event group numbers from 100, and EVT_ALL, EVT_WLP_ALL and EVT_WC_ALL all
	 * equal 100, so an event code alone does not tell which platform's event it is.
	 */
	public static final int EVT_COMM_PAGE_VIEWS = 101;
	public static final int EVT_MYPAGE_VIEWS = 102;
	public static final int EVT_SEARCH = 103;
	public static final int EVT_KD_DOC_VIEWS = 104;
	public static final int EVT_COLLAB_DOC_VIEWS = 105;
	public static final int EVT_CONTENT_VIEWS = 106;	
	public static final int EVT_DIRECTORY_VIEWS = 107;	
	
	// EVENT NAMES for WLP 
	public static final int EVT_WLP_ALL = 100;
	/**
	 * 101 to 104 mean different events per platform, e.g. 101 is EVT_COMM_PAGE_VIEWS in the group
	 * above but EVT_WLP_DESKTOP_VIEWS here.
	 */
	public static final int EVT_WLP_DESKTOP_VIEWS = 101;
	public static final int EVT_WLP_PAGE_VIEWS = 102;
	public static final int EVT_WLP_SEARCH = 103;
	public static final int EVT_WLP_PORTLET_VIEWS = 104;

	
	// EVENT NAMES for WC 
	public static final int EVT_WC_ALL = 100;
	public static final int EVT_WC_GROUPSPACE_VIEWS = 101;
	public static final int EVT_WC_PAGE_VIEWS = 102;
	public static final int EVT_WC_SEARCH = 103;
	public static final int EVT_WC_PORTLET_VIEWS = 104;

	//Default values for top and bottom count
	public static final int DEFAULT_TOP_COUNT = 5;
	public static final int DEFAULT_BOTTOM_COUNT = 5;
	    
	/**
	 * Each value is the constant's name after FILTER_OPERATOR_ in lower case, e.g. NOT_IN gives
	 * "not_in"; these differ from the integer CONTAINS and NOT_CONTAINS codes above.
	 */
	public static final String FILTER_OPERATOR_EQUALS = "equals";
	public static final String FILTER_OPERATOR_NOT_EQUALS = "not_equals";
	public static final String FILTER_OPERATOR_IN = "in";
	public static final String FILTER_OPERATOR_NOT_IN = "not_in";
	public static final String FILTER_OPERATOR_CONTAINS = "contains";
	public static final String FILTER_OPERATOR_NOT_CONTAINS = "not_contains";
	public static final String FILTER_OPERATOR_STARTS_WITH = "starts_with";
	public static final String FILTER_OPERATOR_ENDS_WITH = "ends_with";
}
