/*
 * Stores one report's settings as plain fields: its name, description and sequence, the
 * ReportGroup and EventType it refers to, default chart and time settings, and Boolean switches
 * for which options the report shows. Every member is a plain getter or setter with no checks,
 * defaults or derived values, so each field reads null until set. Boolean flags use get-prefixed
 * accessors, unlike the is-prefixed ones in EventType.
 */
package com.lansadex.analytics.core.persist;

public class Report extends BaseAuditableObject {

    private String name;
    private String description;
    /**
     * An Integer wrapper, so a report with no sequence reads null rather than zero until it is
     * set.
     */
    private Integer sequence;
    /**
     * Held as a reference to the group object rather than by id.
     */
    private   ReportGroup reportGroup;
    /**
     * Held by reference, so changes made through getEventType alter the EventType object itself.
     */
    private   EventType eventType;
    /**
     * Like the other flags, this is a nullable Boolean with no default.
     */
    private   Boolean gsFilterEnabled;
     
    // Defaults
    private String defaultChartStyle;
    /**
     * The default settings are nullable wrappers with no range checks here, and any value,
     * negatives included, is stored as given.
     */
    private Integer defaultChartType;
    /**
     * Stored unchecked, so a zero or negative count is kept as given.
     */
    private Integer defaultDisplayCount;
    private Integer defaultTimeFrame;
    private Integer defaultGroupByTimeInterval;
    /**
     * A Long rather than an Integer, unlike the other defaults; it is set through the setter that
     * has no javadoc below.
     */
    private Long defaultGroupByUserProperty;

    // Customization
    private Boolean showMetricSelector;
    /**
     * Each show flag is independent; nothing here ties showDisplayTopOption, for example, to
     * showDisplayOptions.
     */
    private Boolean showChartTypeOptions;
    private Boolean showDisplayOptions;
    private Boolean showDisplayTopOption;
    private Boolean showDisplayBottomOption;
    private Boolean showDisplayAllOption;
    private Boolean showObjectPicker;
    private Boolean showTimeFrameFilter;
    private Boolean showUserPropertyFilter;
    private Boolean showGroupByOptions;
    /**
     * Grouped with the show flags but not named like them; it is a nullable Boolean as they are.
     */
    private Boolean composedReport;
    
    /**
     * An Integer wrapper stored as given; no portlet type is looked up here.
     */
    private Integer portletTypeId;

    /**
     * @return the composedReport
     */
    public Boolean getComposedReport() {
        // Returns the wrapper itself, so an unset value comes back as null, not false.
        return composedReport;
    }
    /**
     * @param composedReport the composedReport to set
     */
    public void setComposedReport(Boolean composedReport) {
        this.composedReport = composedReport;
    }
    /**
     * @return the defaultChartStyle
     */
    public String getDefaultChartStyle() {
        // defaultChartStyle is the only String among the defaults, and no list of allowed styles
        // is checked here.
        return defaultChartStyle;
    }
    /**
     * @param defaultChartStyle the defaultChartStyle to set
     */
    public void setDefaultChartStyle(String defaultChartStyle) {
        this.defaultChartStyle = defaultChartStyle;
    }
    /**
     * @return the defaultChartType
     */
    public Integer getDefaultChartType() {
		return defaultChartType;
	}
	/**
     * @param defaultChartType the defaultChartType to set
     */
    public void setDefaultChartType(Integer defaultChartType) {
		this.defaultChartType = defaultChartType;
	}
	/**
     * @return the defaultDisplayCount
     */
    public Integer getDefaultDisplayCount() {
        return defaultDisplayCount;
    }
    /**
     * @param defaultDisplayCount the defaultDisplayCount to set
     */
    public void setDefaultDisplayCount(Integer defaultDisplayCount) {
        this.defaultDisplayCount = defaultDisplayCount;
    }
    /**
     * @return the defaultGroupByTimeInterval
     */
    public Integer getDefaultGroupByTimeInterval() {
        return defaultGroupByTimeInterval;
    }
    /**
     * @param defaultGroupByTimeInterval the defaultGroupByTimeInterval to set
     */
    public void setDefaultGroupByTimeInterval(Integer defaultGroupByTimeInterval) {
        this.defaultGroupByTimeInterval = defaultGroupByTimeInterval;
    }
    /**
     * @return the defaultGroupByUserProperty
     */
    public Long getDefaultGroupByUserProperty() {
		return defaultGroupByUserProperty;
	}
    /**
     * The only accessor pair without javadoc; it stores the Long as given, null included.
     */
    public void setDefaultGroupByUserProperty(Long defaultGroupByUserProperty) {
		this.defaultGroupByUserProperty = defaultGroupByUserProperty;
	}
	/**
     * @return the defaultTimeFrame
     */
    public Integer getDefaultTimeFrame() {
        return defaultTimeFrame;
    }
    /**
     * @param defaultTimeFrame the defaultTimeFrame to set
     */
    public void setDefaultTimeFrame(Integer defaultTimeFrame) {
        this.defaultTimeFrame = defaultTimeFrame;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @return the eventType
     */
    public EventType getEventType() {
        return eventType;
    }
    /**
     * @param eventType the eventType to set
     */
    public void setEventType(EventType eventType) {
        // Only this field changes; any ReportItem that points at this report keeps its own fact
        // and dimension references.
        this.eventType = eventType;
    }
    /**
     * @return the gsFilterEnabled
     */
    public Boolean getGsFilterEnabled() {
        return gsFilterEnabled;
    }
    /**
     * @param gsFilterEnabled the gsFilterEnabled to set
     */
    public void setGsFilterEnabled(Boolean gsFilterEnabled) {
        this.gsFilterEnabled = gsFilterEnabled;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @return the portletTypeId
     */
    public Integer getPortletTypeId() {
        return portletTypeId;
    }
    /**
     * @param portletTypeId the portletTypeId to set
     */
    public void setPortletTypeId(Integer portletTypeId) {
        this.portletTypeId = portletTypeId;
    }
    /**
     * @return the reportGroup
     */
    public ReportGroup getReportGroup() {
        return reportGroup;
    }
    /**
     * @param reportGroup the reportGroup to set
     */
    public void setReportGroup(ReportGroup reportGroup) {
        // Replacing the group changes only this field; nothing here updates the group's side.
        this.reportGroup = reportGroup;
    }
    /**
     * @return the sequence
     */
    public Integer getSequence() {
        return sequence;
    }
    /**
     * @param sequence the sequence to set
     */
    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
    /**
     * @return the showChartTypeOptions
     */
    public Boolean getShowChartTypeOptions() {
        return showChartTypeOptions;
    }
    /**
     * @param showChartTypeOptions the showChartTypeOptions to set
     */
    public void setShowChartTypeOptions(Boolean showChartTypeOptions) {
        this.showChartTypeOptions = showChartTypeOptions;
    }
    /**
     * @return the showDisplayAllOption
     */
    public Boolean getShowDisplayAllOption() {
        return showDisplayAllOption;
    }
    /**
     * @param showDisplayAllOption the showDisplayAllOption to set
     */
    public void setShowDisplayAllOption(Boolean showDisplayAllOption) {
        this.showDisplayAllOption = showDisplayAllOption;
    }
    /**
     * @return the showDisplayBottomOption
     */
    public Boolean getShowDisplayBottomOption() {
        return showDisplayBottomOption;
    }
    /**
     * @param showDisplayBottomOption the showDisplayBottomOption to set
     */
    public void setShowDisplayBottomOption(Boolean showDisplayBottomOption) {
        this.showDisplayBottomOption = showDisplayBottomOption;
    }
    /**
     * @return the showDisplayOptions
     */
    public Boolean getShowDisplayOptions() {
        return showDisplayOptions;
    }
    /**
     * @param showDisplayOptions the showDisplayOptions to set
     */
    public void setShowDisplayOptions(Boolean showDisplayOptions) {
        this.showDisplayOptions = showDisplayOptions;
    }
    /**
     * @return the showDisplayTopOption
     */
    public Boolean getShowDisplayTopOption() {
        return showDisplayTopOption;
    }
    /**
     * @param showDisplayTopOption the showDisplayTopOption to set
     */
    public void setShowDisplayTopOption(Boolean showDisplayTopOption) {
        this.showDisplayTopOption = showDisplayTopOption;
    }
    /**
     * @return the showGroupByOptions
     */
    public Boolean getShowGroupByOptions() {
        return showGroupByOptions;
    }
    /**
     * @param showGroupByOptions the showGroupByOptions to set
     */
    public void setShowGroupByOptions(Boolean showGroupByOptions) {
        this.showGroupByOptions = showGroupByOptions;
    }
    /**
     * @return the showMetricSelector
     */
    public Boolean getShowMetricSelector() {
        return showMetricSelector;
    }
    /**
     * @param showMetricSelector the showMetricSelector to set
     */
    public void setShowMetricSelector(Boolean showMetricSelector) {
        this.showMetricSelector = showMetricSelector;
    }
    /**
     * @return the showObjectPicker
     */
    public Boolean getShowObjectPicker() {
        return showObjectPicker;
    }
    /**
     * @param showObjectPicker the showObjectPicker to set
     */
    public void setShowObjectPicker(Boolean showObjectPicker) {
        this.showObjectPicker = showObjectPicker;
    }
    /**
     * @return the showTimeFrameFilter
     */
    public Boolean getShowTimeFrameFilter() {
        return showTimeFrameFilter;
    }
    /**
     * @param showTimeFrameFilter the showTimeFrameFilter to set
     */
    public void setShowTimeFrameFilter(Boolean showTimeFrameFilter) {
        this.showTimeFrameFilter = showTimeFrameFilter;
    }
    /**
     * @return the showUserPropertyFilter
     */
    public Boolean getShowUserPropertyFilter() {
        return showUserPropertyFilter;
    }
    /**
     * @param showUserPropertyFilter the showUserPropertyFilter to set
     */
    public void setShowUserPropertyFilter(Boolean showUserPropertyFilter) {
        this.showUserPropertyFilter = showUserPropertyFilter;
    }
    
}
