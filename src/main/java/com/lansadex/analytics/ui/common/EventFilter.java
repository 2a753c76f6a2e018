/*
 * Describes a filter on one named event as a list of dimension conditions, each with a dimension
 * name, property name, operator and comparison value, plus an and/or flag that is true by default.
 */
package com.lansadex.analytics.ui.common;

import java.util.ArrayList;
import java.util.List;

public class EventFilter {

	private String eventName;
	private boolean isAnd = true;
	/**
	 * getDimensions returns this list itself, so changes a caller makes to it change the filter.
	 */
	private List<DimensionFilter> dimensions;

	public EventFilter() {
		this.dimensions = new ArrayList<DimensionFilter>();
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public boolean isAnd() {
		return isAnd;
	}

	public void setAnd(boolean setAnd) {
		isAnd = setAnd;
	}

	public List<DimensionFilter> getDimensions() {
		return dimensions;
	}

	public void addDimension(String dimName, String dimPropName, String oper, String compVal) {
		this.dimensions.add(new DimensionFilter(dimName, dimPropName, oper, compVal));
	}

	/**
	 * Inner class, so each instance belongs to an EventFilter; its constructor is package-private,
	 * and addDimension passes arguments in the constructor's order.
	 */
	public class DimensionFilter {
		String dimensionName;
	    String dimensionPropertyName;
	    String value;
	    String operator;

		DimensionFilter(String dimName, String dimPropName, String oper, String value) {
			this.dimensionName = dimName;
			this.dimensionPropertyName = dimPropName;
			this.operator = oper;
			this.value = value;
		}

		public String getName() {
			return this.dimensionName;
		}

		public String getPropertyName() {
			return this.dimensionPropertyName;
		}

		public String getOperator(){
			return this.operator;
		}

		public String getValue() {
			return this.value;
		}
	}
}
