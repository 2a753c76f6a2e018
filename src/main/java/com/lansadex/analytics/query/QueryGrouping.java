/*
 * Holds one property to group by and renders it against the fact alias. getGroupingQueryString
 * gives "fact." plus the query property string, and getFilterQueryString adds " is not null" to
 * that.
 */
package com.lansadex.analytics.query;

class QueryGrouping extends BaseQueryParameter implements Cloneable {
	
	/**
	 * Defaults to true; only the two-argument constructor can turn it off.
	 */
	boolean includeInSelect = true;
	
	protected QueryGrouping(String property) {
		super(property);
	}
	
	protected QueryGrouping(String property, boolean includeInSelect) {
		super(property);
		this.includeInSelect = includeInSelect;
	}
	
	public String getFilterQueryString() {
		return "fact." + this.getQueryPropertyString() + " is not null";
	}
	
	public String getGroupingQueryString() {
		return "fact." + this.getQueryPropertyString();
	}
	
	protected boolean getIncludeInSelect() {
		return this.includeInSelect;
	}
	
	@Override
	protected QueryGrouping clone() {
		try {
			// Object.clone gives a field-by-field copy, and the checked exception is rethrown
			// unchecked so callers need no catch.
			return (QueryGrouping) super.clone();
		} catch(CloneNotSupportedException e) {
			throw new UnsupportedOperationException("could not clone grouping", e);
		}
	}

	@Override
	public String toString() {
		return "GroupBy: " + this.property;
	}

}
