/*
 * Declares the string keys for portlet admin preferences; most values are "UT_" followed by the
 * constant's words in mixed case, and every name ending in FLAG has a value ending in "Flag". The
 * string value is the key, so renaming a constant leaves the key unchanged while editing a value
 * changes it.
 */
package com.lansadex.analytics.ui.common;

public interface IASAdminPreferenceNames {
	
    // User Transitions
    public static final String UT_PORTLET_TYPE = "UT_PortletType";
    /**
     * The start date has separate type and value keys, while the end date has only a value key.
     */
    public static final String UT_START_DATE_TYPE = "UT_StartDateType";
    public static final String UT_START_DATE_VALUE = "UT_StartDateValue";
    public static final String UT_END_DATE_VALUE = "UT_EndDateValue";
    public static final String UT_ALLOW_CUSTOM_DATE_RANGES_FLAG = "UT_AllowCustomDateRangesFlag";
    public static final String UT_PROPERTY_FILTER_LIST = "UT_PropertyFilterList";
    public static final String UT_AUTHENTICATION_FILTER_FLAG = "UT_AuthenticationFilterFlag";
    public static final String UT_AUTHENTICATION_SOURCE_ID = "UT_AuthenticationSourceID";
    public static final String UT_GROUPING_TYPE = "UT_GroupingType";
    public static final String UT_GROUPING_VALUE = "UT_GroupingValue"; 
    public static final String UT_TITLE_FLAG = "UT_TitleFlag";
    public static final String UT_TITLE_VALUE = "UT_TitleValue"; 
    public static final String UT_VIEW_TYPE = "UT_ViewType"; 
    public static final String UT_ALLOW_DETAILS_FLAG = "UT_AllowDetailsFlag";
    public static final String UT_INCLUDES_GUEST_TRAFFIC_FLAG = "UT_IncludesGuestTrafficFlag";
    public static final String UT_SHOW_GUEST_IP_FLAG = "UT_ShowGuestIPFlag";
    public static final String UT_SHOW_GUEST_DNS_FLAG = "UT_ShowGuestDNSFlag";
    public static final String UT_ALLOW_EXCEL_EXPORT_FLAG = "UT_AllowExcelExportFlag";
	/**
	 * The constant name lacks the FLAG suffix, but its key ends in "Flag" like the flag keys
	 * above.
	 */
	public static final String UT_SHOW_TOTAL_ACTIVITIES = "UT_ShowTotalActivitiesFlag";
    //Common ACtivity Transition Related Prefs
    public static final String UT_SHOW_MAXIMUM = "UT_ShowMaximum";
    public static final String UT_SHOW_AVERAGE = "UT_ShowAverage";
    public static final String UT_SHOW_MINIMUM = "UT_ShowMinimum";
    /**
     * The event is kept both as a type value and as a name, under two separate keys.
     */
    public static final String UT_EVENT_TYPE_VALUE = "UT_EventTypeValue";  
    public static final String UT_EVENT_NAME = "UT_EventName";  
    public static final String UT_FILTERS = "UT_Filters";
    public static final String UT_AGGREGATES = "UT_Aggregates";
    public static final String UT_GROUPBYS = "UT_Groupbys";
    public static final String UT_SHOW_TOTAL_HITS_FLAG = "UT_ShowTotalHitsFlag";
    public static final String UT_SHOW_TOTAL_UNIQUE_VISITS_FLAG = "UT_ShowTotalUniqueVisitsFlag";
    public static final String UT_SHOW_TOTAL_UNIQUE_USERS_FLAG = "UT_ShowTotalUniqueUsersFlag";
    
    /**
     * Target keys; top and bottom counts are kept apart from the target itself, and
     * IASSelectionValues declares defaults of 5 for each.
     */
    public static final String UT_TARGET = "UT_Target";
    public static final String UT_SUB_TARGET_OPTION= "UT_SubTargetOption";
    public static final String UT_TOP_COUNT = "UT_TopCount";
    public static final String UT_BOTTOM_COUNT = "UT_BottomCount";
    public static final String UT_TARGET_VALUE = "UT_TargetValue";
    public static final String UT_SHOW_OPTIONS = "UT_ShowOptions";
    /**
     * Grouping and filtering each have a time-period key and a user-property key; user-property
     * filtering adds an operator and a comparison value.
     */
    public static final String UT_GROUPING_TIME_PERIOD = "UT_GroupingTimePeriod";
    public static final String UT_GROUPING_USER_PROPERTY = "UT_GroupingUserProperty";
    public static final String UT_FILTERING_TIME_PERIOD = "UT_FilteringTimePeriod";
    public static final String UT_FILTERING_USER_PROPERTY = "UT_FilteringUserProperty";
    public static final String UT_FILTERING_OPERATOR = "UT_FilteringOperator";
    public static final String UT_FILTERING_USER_PROPERTY_VALUE = "UT_FilteringUserPropertyValue";
    public static final String UT_PORTLET_CLASS = "UT_PortletClass";
    
}
