/*
 * Describes one item of a Report and links back to it through the report field. An item carries a
 * type, name, description and integer value. It may point at an EventTypeDimension or an
 * EventTypeFact, and it names a fact column, property and aggregate function as plain strings. It
 * also holds display, identifier and filter-operator settings. All members are unchecked getters
 * and setters.
 */
package com.lansadex.analytics.core.persist;

public class ReportItem extends BaseAuditableObject {

 
    /**
     * Set by the caller; Report has no list of its items, so this field is the only link between
     * them.
     */
    private Report report;
    
    /**
     * A free string; no list of allowed values is checked in this class.
     */
    private String itemType;
    private String itemName;
    private String itemDescription;
    /**
     * An Integer wrapper that stays null until set.
     */
    private Integer itemValue;

    /**
     * Typed as EventTypeDimension; it and eventFact may both be set, since nothing here makes them
     * exclusive.
     */
    private EventTypeDimension eventDimension;
    private EventTypeFact eventFact;
    /**
     * Kept apart from eventFact, so it is not taken from eventFact's columnName and can differ
     * from it.
     */
    private String eventFactColumn;
    private String propertyName;
    /**
     * Stored as a string as given; no function names are checked here.
     */
    private String aggregateFunction;
    private Boolean displayFlag;
    /**
     * Nullable like displayFlag; neither flag has a default.
     */
    private Boolean identifierFlag;
    /**
     * An Integer code stored as given; this class gives its values no meaning.
     */
    private Integer filterOperator;
    
    
    /**
     * @return the report
     */
    public Report getReport() {
        return report;
    }
    /**
     * @param report the report to set
     */
    public void setReport(Report report) {
        this.report = report;
    }
    /**
     * @return the itemType
     */
    public String getItemType() {
        return itemType;
    }
    /**
     * @param itemType the itemType to set
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
    /**
     * @return the itemName
     */
    public String getItemName() {
        return itemName;
    }
    /**
     * @param itemName the itemName to set
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    /**
     * @return the itemDescription
     */
    public String getItemDescription() {
        return itemDescription;
    }
    /**
     * @param itemDescription the itemDescription to set
     */
    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }
    /**
     * @return the itemValue
     */
    public Integer getItemValue() {
        return itemValue;
    }
    /**
     * @param itemValue the itemValue to set
     */
    public void setItemValue(Integer itemValue) {
        this.itemValue = itemValue;
    }
    /**
     * @return the eventDimension
     */
    public EventTypeDimension getEventDimension() {
        return eventDimension;
    }
    /**
     * @param eventDimension the eventDimension to set
     */
    public void setEventDimension(EventTypeDimension eventDimension) {
        this.eventDimension = eventDimension;
    }
    /**
     * @return the eventFact
     */
    public EventTypeFact getEventFact() {
        return eventFact;
    }
    /**
     * @param eventFact the eventFact to set
     */
    public void setEventFact(EventTypeFact eventFact) {
        this.eventFact = eventFact;
    }
    
    /**
     * Unlike its neighbours, this accessor pair has no javadoc, but it behaves the same way.
     */
    public String getEventFactColumn() {
        return eventFactColumn;
    }
    public void setEventFactColumn(String eventFactColumn) {
        this.eventFactColumn = eventFactColumn;
    }
    /**
     * @return the propertyName
     */
    public String getPropertyName() {
        return propertyName;
    }
    /**
     * @param propertyName the propertyName to set
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
    /**
     * @return the aggregateFunction
     */
    public String getAggregateFunction() {
        return aggregateFunction;
    }
    /**
     * @param aggregateFunction the aggregateFunction to set
     */
    public void setAggregateFunction(String aggregateFunction) {
        this.aggregateFunction = aggregateFunction;
    }
    /**
     * @return the displayFlag
     */
    public Boolean getDisplayFlag() {
        return displayFlag;
    }
    /**
     * @param displayFlag the displayFlag to set
     */
    public void setDisplayFlag(Boolean displayFlag) {
        this.displayFlag = displayFlag;
    }
    /**
     * @return the identifierFlag
     */
    public Boolean getIdentifierFlag() {
        return identifierFlag;
    }
    /**
     * @param identifierFlag the identifierFlag to set
     */
    public void setIdentifierFlag(Boolean identifierFlag) {
        this.identifierFlag = identifierFlag;
    }
    /**
     * @return the filterOperator
     */
    public Integer getFilterOperator() {
        return filterOperator;
    }
    /**
     * @param filterOperator the filterOperator to set
     */
    public void setFilterOperator(Integer filterOperator) {
        this.filterOperator = filterOperator;
    }

}
