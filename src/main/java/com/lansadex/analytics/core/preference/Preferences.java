/*
 * Holds the display, targeting, filtering and grouping settings of one analytics portlet as typed
 * fields. They are filled either with fixed defaults or by reading string-valued keys such as
 * "UT_TopCount" out of a caller's map. The map constructor routes every key through
 * getPreferenceValue, which turns absent values into "", then through the int or boolean parsers,
 * and hands the result to the matching setter. The is* helpers read the stored codes back as
 * yes/no answers. resetGroupByTime derives a grouping code from the filtering period or the
 * start/end dates when none was set.
 */
package com.lansadex.analytics.core.preference;

import com.lansadex.analytics.core.DateUtil;
import com.lansadex.analytics.logging.Log;
import com.lansadex.analytics.logging.LogFactory;
import com.lansadex.analytics.ui.common.EventFilter;
import com.lansadex.analytics.ui.common.IASSelectionValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Preferences {
	
	/**
	 * Used only by the map constructor, to record failures it swallows.
	 */
	protected final Log log = LogFactory.getLog(getClass());
	
	/**
	 * Both constructors create a fresh empty HashMap here. The map handed to the map constructor
	 * is read but never stored, so this holds only what setPreferences or later callers put in.
	 */
	private Map preferences; 
	
	private int portletType;
	private int chartType;
	private int targetOption;
	private String subTargetOption;
	/**
	 * Top and bottom counts default to 5 in the no-arg constructor, but become 0 from the map
	 * constructor when their keys are absent, because a missing key parses to 0.
	 */
	private int topCount; 
	private int bottomCount;
	private String targetListValue;
	private String showOptions;
	/**
	 * Not read by the map constructor, so it stays 0 there until setFilteringTimePeriod is called.
	 * With 0, resetGroupByTime takes its date-range branch.
	 */
	private int filteringTimePeriod;
	/**
	 * Start and end dates are kept as strings; resetGroupByTime hands them to DateUtil with the
	 * pattern "yyyyMMdd HH:mm:ss.S", and grouping falls back to year (5) if DateUtil throws.
	 */
	private String startDate; 
	private String endDate; 
	/**
	 * Not read by the map constructor; it stays 0, so isFilterByAuthSource is false, until
	 * setAuthSourceId is called.
	 */
	private int authSourceId; 
	private int filteringUserProperty;
	private int filteringOperator;
	private String filteringUserPropertyValue;
	private int groupingTimePeriod;
	private int groupingUserProperty; 
	/**
	 * Initialized here so getEventFilters returns a list even when nothing set it. The map
	 * constructor does not fill it and toString does not print it.
	 */
	private List<EventFilter> filters = new ArrayList<EventFilter>(); 

	// enterprise & web application display names
	private String entAppName=""; 
	private String webAppName="";
	
	private boolean allowCustomDateRanges;
	private boolean allowExcelExport; 
	private String title;
	
	/**
	 * Used by PreferencesFactory when no map is supplied. Unlike the map path, it gives topCount
	 * and bottomCount 5 and every string field a non-null empty value.
	 */
	public Preferences() {
		// initialize all properties to their defaults
		this.preferences = new HashMap();
		portletType = 0;
		chartType = 0;
		targetOption = 0;
		subTargetOption = ""; 
		topCount = IASSelectionValues.DEFAULT_TOP_COUNT;
		bottomCount = IASSelectionValues.DEFAULT_BOTTOM_COUNT;
		targetListValue = ""; 
		showOptions = ""; 
		filteringTimePeriod = 0;
		startDate = "";
		endDate = "";
		authSourceId = 0;
		filteringUserProperty = 0;
		filteringOperator = 0;
		filteringUserPropertyValue = "";
		groupingTimePeriod = 0;
		groupingUserProperty = 0;
		allowCustomDateRanges = false;
		allowExcelExport = false;		
		title="";	
	}
	
	/**
	 * Every failure is caught and logged rather than thrown, so the caller always gets an object;
	 * this includes the null check's own exception and a NumberFormatException from a non-numeric
	 * int or flag value. Reading stops at the failing key and later fields keep Java defaults, so
	 * strings such as title can be null. If the map itself was null, this.preferences stays null
	 * too.
	 */
	public Preferences(Map preferences) {
		try {			
			// bail if no preferences map is provided
			if (preferences == null) {
				throw new NullPointerException("Preference map cannot be null.");
			}
			
			// intialize collection for use later
			this.preferences = new HashMap();
			
			//
			// set common attributes
			//
			
			// portlet type
			setPortletType(getPreferenceIntValue(preferences,"UT_PortletType"));
			
			// view
			setChartType(getPreferenceIntValue(preferences,"UT_ViewType"));
			
			// target
			setTargetOption(getPreferenceIntValue(preferences,"UT_Target"));	
			
			// sub-target
			setSubTargetOption(getPreferenceValue(preferences,"UT_SubTargetOption"));
			
			// top
			setTopCount(getPreferenceIntValue(preferences,"UT_TopCount"));
			
			// bottom
			setBottomCount(getPreferenceIntValue(preferences,"UT_BottomCount"));
			
			// targets value (list)
			setTargetListValue(getPreferenceValue(preferences,"UT_TargetValue"));
			
			// show
			setShowOptions(getPreferenceValue(preferences,"UT_ShowOptions"));
			
			// time period - start, end dates
			setStartDate(getPreferenceValue(preferences,"UT_StartDateValue"));
			setEndDate(getPreferenceValue(preferences,"UT_EndDateValue"));		
			
			// user property used to filter
			setFilteringUserProperty(getPreferenceIntValue(preferences,"UT_FilteringUserProperty"));
			
			// comparison operator to use for filter
			setFilteringOperator(getPreferenceIntValue(preferences,"UT_FilteringOperator"));
							
			// user property value used to filter
			setFilteringUserPropertyValue(getPreferenceValue(preferences,"UT_FilteringUserPropertyValue"));
			
			// time period used to group
			setGroupingTimePeriod(getPreferenceIntValue(preferences,"UT_GroupingTimePeriod"));
			
			// user property used to group
			setGroupingUserProperty(getPreferenceIntValue(preferences,"UT_GroupingUserProperty"));							

			// allow custom date-ranges
			setAllowCustomDateRanges(getPreferenceBooleanValue(preferences,"UT_AllowCustomDateRangesFlag"));
			
			// allow excel export
			setAllowExcelExport(getPreferenceBooleanValue(preferences,"UT_AllowExcelExportFlag"));
			
			// portlet title
			setTitle(getPreferenceValue(preferences,"UT_TitleValue"));				
			
			//////////////////////
			// DON'T FORGET TO UPDATE THE
			// Preferences#toString() METHOD WHEN
			// ADDING NEW PROPERTIES  
			//////////////////////
		}catch (Throwable t) {
			log.severe(t);
		}
	}
	
	//////////////////////////////////
	// CONVENIENCE METHODS
	//////////////////////////////////
	
	public void resetGroupByTime() {
		// Chooses a grouping code only when none is set (0); an existing grouping is kept. Known
		// filtering periods map straight to a code: a filtering period of 4 or 5 gives 3, which
		// isGroupingByWeek reports. Any other period, including the 0 left by the map constructor,
		// falls to the date-range branch.
		if (isGroupingByTimePeriod())
			return;
			
		// pick a grouping finer than the filtering time period
		if (getFilteringTimePeriod() == IASSelectionValues.TODAY || 
			getFilteringTimePeriod() == IASSelectionValues.YESTERDAY) {
			// group by hour
			setGroupingTimePeriod(IASSelectionValues.HOUR);
		} else if (getFilteringTimePeriod() == IASSelectionValues.THIS_WEEK || 
				   getFilteringTimePeriod() == IASSelectionValues.LAST_WEEK) {
			// group by day
			setGroupingTimePeriod(IASSelectionValues.DAY);
		} else if (getFilteringTimePeriod() == IASSelectionValues.THIS_MONTH || 
				   getFilteringTimePeriod() == IASSelectionValues.LAST_MONTH) {
			// group by week
			setGroupingTimePeriod(IASSelectionValues.WEEK);
		} else if (getFilteringTimePeriod() == IASSelectionValues.LAST_3_MONTH || 
				   getFilteringTimePeriod() == IASSelectionValues.LAST_6_MONTH ||
				   getFilteringTimePeriod() == IASSelectionValues.THIS_YEAR ||			
				   getFilteringTimePeriod() == IASSelectionValues.LAST_YEAR) {
			// group by month
			setGroupingTimePeriod(IASSelectionValues.MONTH);
		} else {
			// Tries the coarsest unit first and takes the first whose elapsed count exceeds 1; a
			// count of exactly 1 does not qualify. If DateUtil reports 0 years, 1 month and 3
			// weeks, the result is week grouping (3). Any exception from the DateUtil calls gives
			// year grouping (5).
			try {
				// for other filters, try to determine date range and group accordingly 
				if (DateUtil.getElapsedYears(startDate,endDate,"yyyyMMdd HH:mm:ss.S") > 1) {
					setGroupingTimePeriod(IASSelectionValues.YEAR);		
				} else if (DateUtil.getElapsedMonths(startDate,endDate,"yyyyMMdd HH:mm:ss.S") > 1) {
					setGroupingTimePeriod(IASSelectionValues.MONTH);
				} else if (DateUtil.getElapsedWeeks(startDate,endDate,"yyyyMMdd HH:mm:ss.S") > 1) {
					setGroupingTimePeriod(IASSelectionValues.WEEK);
				} else if (DateUtil.getElapsedDays(startDate,endDate,"yyyyMMdd HH:mm:ss.S") > 1) {
					setGroupingTimePeriod(IASSelectionValues.DAY);
				} else {
					// default to hour
					setGroupingTimePeriod(IASSelectionValues.HOUR);					
				}			
			} catch (Exception e) { 
				// on error fall back to grouping by year
				setGroupingTimePeriod(IASSelectionValues.YEAR);			
			}
		}		
	}
	
	//////////////////////////////////
	// ACCESSORS / MUTATORS
	//////////////////////////////////
	
	public boolean isAllowExcelExport() {
		return allowExcelExport;
	}
	
	public void setAllowExcelExport(boolean allowExcelExport) {
		this.allowExcelExport = allowExcelExport;
	}	
		
	public boolean isAllowCustomDateRanges() {
		return allowCustomDateRanges;
	}
	
	public void setAllowCustomDateRanges(boolean allowCustomDateRanges) {
		this.allowCustomDateRanges = allowCustomDateRanges;
	}	
	
	public int getAuthSourceId() {
		return authSourceId;
	}
	
	public void setAuthSourceId(int authSourceId) {
		this.authSourceId = authSourceId;
	}
	
	public int getChartType() {
		return chartType;
	}
	
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}	
	
	public int getFilteringOperator() {
		return filteringOperator;
	}
	
	public void setFilteringOperator(int filteringOperator) {
		this.filteringOperator = filteringOperator;
	}

	public int getFilteringTimePeriod() {
		return filteringTimePeriod;
	}
	
	public void setFilteringTimePeriod(int filteringTimePeriod) {
		this.filteringTimePeriod = filteringTimePeriod;
	}
	
	public int getFilteringUserProperty() {
		return filteringUserProperty;
	}
	
	public void setFilteringUserProperty(int filteringUserProperty) {
		this.filteringUserProperty = filteringUserProperty;
	}
	
	public String getFilteringUserPropertyValue() {
		return filteringUserPropertyValue;
	}
	
	public void setFilteringUserPropertyValue(String filteringUserPropertyValue) {
		this.filteringUserPropertyValue = filteringUserPropertyValue;
	}
	
	public int getGroupingUserProperty() {
		return groupingUserProperty;
	}
	
	public void setGroupingUserProperty(int groupingUserProperty) {
		this.groupingUserProperty = groupingUserProperty;
	}
		
	public int getPortletType() {
		return portletType;
	}
	
	public void setPortletType(int portletType) {
		this.portletType = portletType;
	}
	
	/**
	 * Returns the internal map built by the constructor, not the map the settings were read from.
	 */
	public Map getPreferences() {
		return preferences;
	}
	
	public void setPreferences(Map preferences) {
		this.preferences = preferences;
	}
	
	public String getStartDate() {
		return startDate;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}	
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}	
	
	public int getGroupingTimePeriod() {
		return groupingTimePeriod;
	}
	
	public void setGroupingTimePeriod(int groupingTimePeriod) {
		this.groupingTimePeriod = groupingTimePeriod;
	}
	
	public int getBottomCount() {
		return bottomCount;
	}
	
	public void setBottomCount(int bottomCount) {
		this.bottomCount = bottomCount;
	}

	public String getShowOptions() {
		return showOptions;
	}
	
	public void setShowOptions(String showOptions) {
		this.showOptions = showOptions;
	}
	
	public String getTargetListValue() {
		return targetListValue;
	}
	
	public void setTargetListValue(String targetListValue) {
		this.targetListValue = targetListValue;
	}
	
	public int getTargetOption() {
		return targetOption;
	}
	
	public void setTargetOption(int targetOption) {
		this.targetOption = targetOption;
	}
	
	public String getSubTargetOption() {
		return subTargetOption;
	}
	
	public void setSubTargetOption(String subTargetOption) {
		this.subTargetOption = subTargetOption;
	}

	public int getTopCount() {
		return topCount;
	}
	
	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
	
	/**
	 * Returns the stored list itself, so a caller that adds to it changes this object's filters.
	 */
	public List<EventFilter> getEventFilters() {
		return filters;
	}
	
	/**
	 * Keeps the given list by reference; a null list is accepted and later returned as is.
	 */
	public void setEventFilters(List<EventFilter> filters) {
		this.filters = filters;
	}
	
	public String getEntAppName() {
		return entAppName;
	}
	
	public void setEntAppName(String entAppName) {
		this.entAppName = entAppName;
	}
	
	public String getWebAppName() {
		return webAppName;
	}
	
	public void setWebAppName(String webAppName) {
		this.webAppName = webAppName;
	}
	
	//////////////////////////////////
	// HELPER / UTILITY METHODS
	//////////////////////////////////		
	
	/**
	 * Uses the underlying authSourceId property to
	 * indicate if the caller's object should be filtered
	 * by auth source.
	 */
	public boolean isFilterByAuthSource() {
		// Any nonzero id, negative ones included, turns auth-source filtering on.
		final int authSourceId = getAuthSourceId();
		return authSourceId != 0;
	}

	/**
	 * Uses the underlying filteringUserProperty property to
	 * indicate if the caller's object should be filtered
	 * by a selected user property.
	 */
	public boolean isFilterByUserProperty() {
		final int userPropertyId = getFilteringUserProperty();
		return userPropertyId != 0;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by time period.
	 */
	public boolean isGroupingByTimePeriod() {
		// Zero is the only "no grouping" value; resetGroupByTime relies on this test to decide
		// whether to pick a grouping.
		return getGroupingTimePeriod() != 0;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by hour.
	 */
	public boolean isGroupingByHour() {
		// Codes 1 to 5 in these checks are the same values resetGroupByTime writes, from hour (1)
		// up to year (5).
		return getGroupingTimePeriod() == IASSelectionValues.HOUR;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by day.
	 */
	public boolean isGroupingByDay() {
		return getGroupingTimePeriod() == IASSelectionValues.DAY;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by week.
	 */
	public boolean isGroupingByWeek() {
		return getGroupingTimePeriod() == IASSelectionValues.WEEK;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by month.
	 */
	public boolean isGroupingByMonth() {
		return getGroupingTimePeriod() == IASSelectionValues.MONTH;
	}

	/**
	 * Uses the underlying groupingTimePeriod property to indicate
	 * if the caller's object should be segmented by year.
	 */
	public boolean isGroupingByYear() {
		return getGroupingTimePeriod() == IASSelectionValues.YEAR;
	}

	/**
	 * Uses the underlying groupingUserProperty property to indicate
	 * if the caller's object should be segmented by a single user property.
	 */
	public boolean isGroupingByUserProperty() {
		return getGroupingUserProperty() != 0;
	}

	/**
	 * Uses the underlying chartType property to indicate
	 * if the caller's object should be rendered in a tabular fashion.
	 */
	public boolean isViewTabular() {
		// Each view check is a plain equality test; any other chart code, including the default 0,
		// matches none of the four views.
		return getChartType() == IASSelectionValues.TABULAR;
	}

	/**
	 * Uses the underlying chartType property to indicate
	 * if the caller's object should be rendered as a pie chart.
	 */
	public boolean isViewPie() {
		return getChartType() == IASSelectionValues.PIE;
	}

	/**
	 * Uses the underlying chartType property to indicate
	 * if the caller's object should be rendered as a line chart.
	 */
	public boolean isViewLine() {
		return getChartType() == IASSelectionValues.LINE;
	}

	/**
	 * Uses the underlying chartType property to indicate
	 * if the caller's object should be rendered as a bar chart.
	 */
	public boolean isViewBar() {
		return getChartType() == IASSelectionValues.BAR;
	}

	/**
	 * Uses the underlying targetOption property to indicate
	 * if the caller's object should target the current context.
	 */
	public boolean isTargetThis() {
		// The default target option 0 matches none of these checks, so a fresh object counts as
		// neither a single nor a multiple target.
		return getTargetOption() == IASSelectionValues.THIS;
	}

	/**
	 * Uses the underlying targetOption property to indicate
	 * if the caller's object should target the top X number of 
	 * targets of the current context.
	 */
	public boolean isTargetTop() {
		return getTargetOption() == IASSelectionValues.TOP;
	}

	/**
	 * Uses the underlying targetOption property to indicate
	 * if the caller's object should target the bottom X number of 
	 * targets of the current context.
	 */
	public boolean isTargetBottom() {
		return getTargetOption() == IASSelectionValues.BOTTOM;
	}

	/**
	 * Uses the underlying targetOption property to indicate
	 * if the caller's object should target all targets of the current context.
	 */
	public boolean isTargetAll() {
		return getTargetOption() == IASSelectionValues.ALL;
	}

	/**
	 * Uses the underlying targetOption property to indicate
	 * if the caller's object should target a selected list of 
	 * targets of the current context.
	 */
	public boolean isTargetList() {
		return getTargetOption() == IASSelectionValues.LIST;
	}

	/**
	 * Option 6 is counted by neither isSingleTarget nor isMultipleTargets.
	 */
	public boolean isTargetParentList() {
		return getTargetOption() == IASSelectionValues.PARENT_LIST;
	}

	/**
	 * Indicates if the running context is targetting a single 
	 * entity: either the current context itself, or a list
	 * holding just one entry.
	 */
	public boolean isSingleTarget() {
		// A list is judged only by whether it contains a comma: "a" or an empty string counts as
		// single, "a,b" as multiple. If option 4 is set while targetListValue is null, which a
		// failed map read can leave, indexOf throws NullPointerException.
		final String targetListValue = getTargetListValue();
		return (
			isTargetThis() || // this xyz
			(isTargetList() && // xyz1 (single selection from list)  
				targetListValue.indexOf(",") == -1 
			)
		);
	}

	/**
	 * Indicates if the running context is targetting multiple 
	 * entities: top, bottom, all, or a list holding more than
	 * one entry.
	 */
	public boolean isMultipleTargets() {
		// Uses the same comma test, so for option 4 exactly one of this and isSingleTarget is
		// true. For options 1, 2 and 3 the list value is ignored.
		final String targetListValue = getTargetListValue();		
		return (
			isTargetTop() || // top X
			isTargetBottom() || // bottom X
			isTargetAll() || // all
			(isTargetList() && // xyz1,xyz2 (more than one selected from list)
				targetListValue.indexOf(",") > -1 
			)
		);
	}
		
	/**
	 * Absent keys and null values both yield "", and non-string values become text through
	 * toString, so the result is never null.
	 */
	protected String getPreferenceValue(Map preferences,String prefName) {
		final Object value = preferences.get(prefName);
		return value == null ? "" : value.toString();
	}

	/**
	 * Empty text yields 0; anything else goes to Integer.parseInt. Values like "abc", " 5" or
	 * "5.0" therefore throw NumberFormatException, which the map constructor catches.
	 */
	protected int getPreferenceIntValue(Map preferences,String prefName) {
		final String prefValue = getPreferenceValue(preferences,prefName);
		return prefValue == null || prefValue.equals("") ? 0 : Integer.parseInt(prefValue);
	}

	/**
	 * True only when the value parses to 1: "1" gives true; "0", "2" and "" give false; "true"
	 * throws NumberFormatException.
	 */
	protected boolean getPreferenceBooleanValue(Map preferences,String prefName) {
		return isPreferenceEqualToValue(preferences,prefName,IASSelectionValues.TRUE);
	}	
	
	/**
	 * The empty-text test short-circuits to false before parseInt runs, since parseInt("") would
	 * throw.
	 */
	protected boolean isPreferenceEqualToValue(Map preferences,String prefName,int prefValue) {
		final String value = getPreferenceValue(preferences,prefName);
		return value != null && !value.equals("") && Integer.parseInt(value) == prefValue;
	}
	
	
	//////////////////////////////////
	// OBJECT METHODS
	//////////////////////////////////
	
	public String toString() {
		// Writes one "name: value" line per scalar field; the event filter list and the internal
		// map are left out.
		StringBuffer buff = new StringBuffer();		
		
		buff.append("portletType: ").append(portletType).append("\n");
		buff.append("chartType: ").append(chartType).append("\n");
		buff.append("targetOption: ").append(targetOption).append("\n");
		buff.append("subTargetOption: ").append(subTargetOption).append("\n");
		buff.append("topCount: ").append(topCount).append("\n");
		buff.append("bottomCount: ").append(bottomCount).append("\n");
		buff.append("targetListValue: ").append(targetListValue).append("\n");
		buff.append("showOptions: ").append(showOptions).append("\n");
		buff.append("filteringTimePeriod: ").append(filteringTimePeriod).append("\n");
		buff.append("startDate: ").append(startDate).append("\n");
		buff.append("endDate: ").append(endDate).append("\n");
		buff.append("authSourceId: ").append(authSourceId).append("\n");
		buff.append("filteringUserProperty: ").append(filteringUserProperty).append("\n");
		buff.append("filteringOperator: ").append(filteringOperator).append("\n");
		buff.append("filteringUserPropertyValue: ").append(filteringUserPropertyValue).append("\n");
		buff.append("groupingTimePeriod: ").append(groupingTimePeriod).append("\n");
		buff.append("groupingUserProperty: ").append(groupingUserProperty).append("\n");
		buff.append("entAppName: ").append(entAppName).append("\n");
		buff.append("webAppName: ").append(webAppName).append("\n");
		buff.append("allowCustomDateRanges: ").append(allowCustomDateRanges).append("\n");
		buff.append("allowExcelExport: ").append(allowExcelExport).append("\n");
		buff.append("title: ").append(title).append("\n");
		
		return buff.toString();
	}

}
