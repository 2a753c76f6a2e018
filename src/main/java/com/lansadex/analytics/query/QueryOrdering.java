/*
 * Adds a sort direction to a grouping and appends " asc" or " desc" to the grouping string, both
 * in the ordering query string and in toString.
 */
package com.lansadex.analytics.query;

class QueryOrdering extends QueryGrouping implements Cloneable {
	
	// 2 = ascending, 1 = descending
	int ordering = IQueryParameters.ASCENDING_ORDER;

	protected QueryOrdering(String property) {
		super(property);
	}
	
	/**
	 * Only 2 (ascending) and 1 (descending) are accepted, and the one-argument constructor keeps
	 * the default of 2.
	 */
	protected QueryOrdering(String property, int ordering) {
		super(property);
		if (ordering != IQueryParameters.ASCENDING_ORDER && ordering != IQueryParameters.DESCENDING_ORDER) {
			
			throw new IllegalArgumentException("ordering must be either IQueryParameters.ASCENDING_ORDER or"
					+ " IQueryParameters.DESCENDING_ORDER!");
		}
		
		this.ordering = ordering;
	}
	
	/**
	 * For example, ordering 1 on a property whose query string is "views" gives "fact.views desc".
	 */
	public String getOrderingQueryString() {
		if (this.ordering == IQueryParameters.ASCENDING_ORDER) {
			return super.getGroupingQueryString() + " asc";
		}
		else if (this.ordering == IQueryParameters.DESCENDING_ORDER) {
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
    	if (this.ordering == IQueryParameters.ASCENDING_ORDER) {
			order = " asc";
		}
		else if (this.ordering == IQueryParameters.DESCENDING_ORDER) {
			order = " desc";
		}
		
		return
				"OrderBy: " + this.property + order;
	}

}
