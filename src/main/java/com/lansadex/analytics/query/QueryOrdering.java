/*
 * Adds a sort direction to a grouping and appends " asc" or " desc" to the grouping string, both
 * in the ordering query string and in toString.
 */
package com.lansadex.analytics.query;

class QueryOrdering extends QueryGrouping implements Cloneable {
	
	// 2 = ascending, 1 = descending
	int ordering = 2;

	protected QueryOrdering(String property) {
		super(property);
	}
	
	/**
	 * Only 2 (ascending) and 1 (descending) are accepted, and the one-argument constructor keeps
	 * the default of 2.
	 */
	protected QueryOrdering(String property, int ordering) {
		super(property);
		if (ordering != 2 && ordering != 1) {
			
			throw new IllegalArgumentException("ordering must be either IQueryParameters.ASCENDING_ORDER or"
					+ " IQueryParameters.DESCENDING_ORDER!");
		}
		
		this.ordering = ordering;
	}
	
	/**
	 * For example, ordering 1 on a property whose query string is "views" gives "fact.views desc".
	 */
	public String getOrderingQueryString() {
		if (this.ordering == 2) {
			return super.getGroupingQueryString() + " asc";
		}
		else if (this.ordering == 1) {
			return super.getGroupingQueryString() + " desc";
		}
		else {
			return super.getGroupingQueryString();
		}
	}
	
	@Override
	protected QueryOrdering clone() {
		// Object.clone keeps the runtime class, so the QueryGrouping returned by super.clone is a
		// QueryOrdering and the cast holds.
		return (QueryOrdering) super.clone();
	}

	public int getOrdering() {
		return this.ordering;
	}
    
    @Override
	public String toString() {
    	String order = "";
    	if (this.ordering == 2) {
			order = " asc";
		}
		else if (this.ordering == 1) {
			order = " desc";
		}
		
		return
				"OrderBy: " + this.property + order;
	}

}
