/*
 * Describes one fact of an event type: its column name, type and length, and either a link to a
 * dimension by id or an attached EventTypeDimension. usingExistingDimension records which of the
 * two EventType's builder chose.
 */
package com.lansadex.analytics.core.persist;

public class EventTypeFact extends BaseAuditableObject {

	/**
	 * Kept beside the eventType reference; nothing in this class keeps the two in step.
	 */
	private Long eventTypeId;

	private EventType eventType;

	private String name;

	private String columnName;

	private Integer columnTypeId;

	private Integer columnLength;

	private Long dimensionId;

	/**
	 * Set only through setDimensionName. EventType's builder fills dimensionId or
	 * eventTypeDimension but not this field, and EventType.toString prints it.
	 */
	private String dimensionName;

	private EventTypeDimension eventTypeDimension;

	/**
	 * A primitive, so it reads false until set; EventType sets it to true for a dimension given by
	 * id and to false for a newly built one.
	 */
	private boolean usingExistingDimension;

	public EventType getEventType() {
		return eventType;
	}

	public Long getEventTypeId() {
		return eventTypeId;
	}

	public EventTypeDimension getEventTypeDimension() {
		return eventTypeDimension;
	}

	public Long getDimensionId() {
		return dimensionId;
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return columnName;
	}

	public Integer getColumnTypeId() {
		return columnTypeId;
	}

	public Integer getColumnLength() {
		return columnLength;
	}

	public boolean isUsingExistingDimension() {
		return usingExistingDimension;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setEventTypeId(Long eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public void setEventTypeDimension(EventTypeDimension eventTypeDimension) {
		this.eventTypeDimension = eventTypeDimension;
	}

	public void setDimensionId(Long dimensionId) {
		this.dimensionId = dimensionId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnTypeId(Integer columnTypeId) {
		this.columnTypeId = columnTypeId;
	}

	public void setColumnLength(Integer columnLength) {
		this.columnLength = columnLength;
	}

	public void setUsingExistingDimension(boolean usingExistingDimension) {
		this.usingExistingDimension = usingExistingDimension;
	}

}
