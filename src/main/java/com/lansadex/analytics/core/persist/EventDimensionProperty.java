package com.lansadex.analytics.core.persist;

/**
 * One property (column) of an event dimension; column types as in {@link ColumnType}.
 */
public class EventDimensionProperty extends BaseAuditableObject {

    private String name;
    private String columnName;
    private int columnType;
    private int columnLength;
    private boolean key;
    private EventTypeDimension eventTypeDimension;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnLength() {
        return columnLength;
    }

    public void setColumnLength(int columnLength) {
        this.columnLength = columnLength;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public EventTypeDimension getEventTypeDimension() {
        return eventTypeDimension;
    }

    public void setEventTypeDimension(EventTypeDimension eventTypeDimension) {
        this.eventTypeDimension = eventTypeDimension;
    }
}
