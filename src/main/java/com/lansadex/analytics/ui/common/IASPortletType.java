package com.lansadex.analytics.ui.common;

public interface IASPortletType {
//	–START_DATE_TYPE -  Defines the start date type
//			–START_DATE_VALUE - Defines the date value if the start date type is set to a specific value
//			–END_DATE_VALUE - Defines the end date - Can be left empty if it is the Interval 
//									    Reports and they want the end date to always be TODAY
//			–ALLOW_CUSTOM_DATE_RANGES_FLAG - Defines whether or not to allow the user to pick a custom date range
//			–GROUPING_TYPE - Defines the grouping type for displaying activity trends (none, timePeriod, userProperty)
//			–GROUPING_DISPLAY_VALUE - Defines the grouping period, or user property
//			–PROPERTY_FILTER_LIST - Defines the list of User Properties to filter by
//			–AUTHENTICATION_FILTER_FLAG - Defines whether or not to apply the authentication source filtering
//			–AUTHENTICATION_SOURCE_ID - Defines the authentication source ID to filter by
//			–TITLE_FLAG - Defines whether or not to show the title article for the portlet
//			–TITLE_VALUE - The title of the report (There is already a default value for this so it can be left blank if desired)

	public static final int COMMUNITY_TRAFFIC_PORTLET = 1;
	public static final int PORTLET_VIEW_TRAFFIC_PORTLET = 2;
//	–VIEW_TYPE - Defines the view being displayed (activity type or users)
	public static final int PORTLET_USE_TRAFFIC_PORTLET = 3;
//	–VIEW_TYPE - Defines the view being displayed (activity type or users)
	public static final int DOCUMENT_TRAFFIC_PORTLET = 4;
	public static final int PORTAL_USERS_PORTLET = 5;
	public static final int SEARCHED_KEYWORDS_PORTLET = 6;
	public static final int COLLABORATION_SERVER_TRAFFIC_PORTLET = 7;
	public static final int PORTAL_TRAFFIC_PORTLET = 8;
	public static final int PORTAL_LOGINS_PORTLET = 9;
	public static final int PORTAL_USAGE_DURATION = 10;
	public static final int COMMUNITY_RESPONSE_TIME_PORTLET = 11;
	public static final int PORTLET_RESPONSE_TIME_PORTLET = 12;
	public static final int COMMUNITY_PAGE_TRAFFIC_PORTLET = 13;
	public static final int COMMUNITY_PAGE_RESPONSE_TIME_PORTLET = 14;
	
	
	public static final int PAGE_TRAFFIC_PORTLET = 15;
	public static final int CONTENT_ITEM_VIEW_PORTLET = 16;
	public static final int RESOURCE_TRAFFIC_PORTLET = 17;

	
}
