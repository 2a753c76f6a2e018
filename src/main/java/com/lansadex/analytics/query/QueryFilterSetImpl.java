/*
 * Collects the filters, the ranking and the named parameters for one query filter set. Each add
 * method checks its arguments and packs one or two values into a list. It then builds a
 * QueryFilter that shares this set's namedParams list and takes the next number from filterIndex,
 * and addFilter appends it to filters. Single-value adds go through filterOperators to match the
 * operator to the value's type, list adds accept only operators 9 and 10, and two-value adds
 * always use operator 0. Ranking is held in plain fields, at most one per set until clearRanking,
 * and the protected getters expose this state to the rest of the package.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.AnalyticsUtil;
import com.lansadex.analytics.core.persist.NamedParameter;
import com.lansadex.analytics.core.persist.TimeDim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class QueryFilterSetImpl implements IQueryFilterSet, Cloneable {
	
	protected List<QueryFilter> filters = new ArrayList<QueryFilter>();
	protected Set<String> filterNames = new HashSet<String>();
	/**
	 * Next index handed to a new filter. It only grows, clearFilters does not reset it, and user
	 * property filters advance it by two.
	 */
	protected int filterIndex = 0;
	protected List<QueryFilterSetImpl> filterSets = new ArrayList<QueryFilterSetImpl>();
	protected QueryResults rankingQueryResults;
	
	// filter set ordering
	protected int filterSetIndex = -1;
	
	// user property ordering
	protected int userPropertyIndex = 0;
	
	// named parameters
	protected List<NamedParameter> namedParams = new ArrayList<NamedParameter>();

	/**
	 * Returned unchanged by getLogicalOperatorForFilters; setLogicalOperatorForFilters stores any
	 * value without a check.
	 */
	protected int filterLogicalOperator = IQueryFilterSet.AND;

	/**
	 * Ranking type is 0 for none, 1 for top and 2 for bottom. Together with rankingCount (-1 when
	 * unset) and the two strings below it describes the single ranking a set may hold, and
	 * clearRanking restores these defaults.
	 */
	protected int ranking = IQueryParameters.NO_RANKING;
	protected int rankingCount = -1;
	protected String rankingDimension = null;
	protected String rankingGroupByProperty = null;
	
	public void setLogicalOperatorForFilters(int logicalOperator) {

		this.filterLogicalOperator = logicalOperator;
	}

	public void addDimensionFilter(String dimension, String property, List<Object> values, int operator) {

		if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0) {
			throw new IllegalArgumentException(
					"dimension or property cannot be empty or null!");
		}
		
		// only IN (9) and NOT_IN (10) accept a list of values
		if (operator != IQueryFilterSet.IN && operator != IQueryFilterSet.NOT_IN) {
			throw new IllegalArgumentException("operator must be either IN or NOT_IN!");
		}
		
		// Dimension "Sales" and property "region" give the filter name "Sales.region".
		String propertyName = dimension + QueryFilterSetImpl.DIMENSION_DELIMITER
				+ property;
		
		// add the new filter
		addFilter(new QueryFilter(propertyName, values, operator, namedParams, filterIndex++));

	}

	public void addDimensionFilter(String dimension, String property, Object value, int operator) {

		if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0) {
			throw new IllegalArgumentException(
					"dimension or property cannot be empty or null!");
		}
		
		String propertyName = dimension + QueryFilterSetImpl.DIMENSION_DELIMITER
				+ property;

		// Runs before the list is built, so a value of the wrong type throws without using up a
		// filter index.
		filterOperators(propertyName, value, operator);
		
		List<Object> values = new ArrayList<Object>();
		values.add(value);
		
		// filterIndex++ passes the current index and then advances it, so three adds in a row get
		// 0, 1 and 2.
		addFilter(new QueryFilter(propertyName, values, operator, namedParams, filterIndex++));
		
	}

	/**
	 * @param dimension
	 * @param property
	 * @param value1
	 * @param value2
	 */
	public void addDimensionFilter(String dimension, String property,
			Object value1, Object value2) {
		
		if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0) {
			throw new IllegalArgumentException(
					"dimension or property cannot be empty or null!");
		}
		
		String propertyName = dimension + QueryFilterSetImpl.DIMENSION_DELIMITER
				+ property;

		List<Object> values = new ArrayList<Object>();
		values.add(value1);
		values.add(value2);
		
		// The values go in the order value1, value2 with operator 0, which skips the type check;
		// unlike the two-value property and custom forms, nulls are not rejected here.
		addFilter(new QueryFilter(propertyName, values, IQueryFilterSet.NO_OPERATOR, namedParams, filterIndex++));
		
	}

	/**
	 * @param eventProperty
	 * @param values
	 * @param operator
	 */
	public void addPropertyFilter(String eventProperty, List<Object> values, int operator) {
		// Property filters use the event property name as given, with no dimension prefix.
		if (eventProperty == null || eventProperty.length() <= 0) {
			throw new IllegalArgumentException(
					"eventProperty cannot be empty or null!");
		}
		
		if (operator != IQueryFilterSet.IN && operator != IQueryFilterSet.NOT_IN) {
			throw new IllegalArgumentException("operator must be either IN or NOT_IN!");
		}
		
		// add the new filter
		addFilter(new QueryFilter(eventProperty, values, operator, namedParams, filterIndex++));

		
	}
	/**
	 * @param eventProperty
	 * @param value
	 * @param operator
	 */
	public void addPropertyFilter(String eventProperty, Object value, int operator) {
		if (eventProperty == null || eventProperty.length() <= 0) {
			throw new IllegalArgumentException(
					"eventProperty cannot be empty or null!");
		}

		filterOperators(eventProperty, value, operator);

		List<Object> values = new ArrayList<Object>();
		values.add(value);
		addFilter(new QueryFilter(eventProperty, values, operator, namedParams, filterIndex++));
	}
	
	/**
	 * Ensures that the operator is applicable to the type of the given value.
	 * An undefined operator (0) is always accepted.
	 * 
	 * @throws IllegalArgumentException if the value is null or the operator does not apply to it.
	 */
	protected void filterOperators(String filterName, Object value,
			int operator) {
		// Operator 0 bypasses every check, so even a null value is accepted with it.
		if (operator == IQueryFilterSet.NO_OPERATOR)
			return;
		if (value == null) {
			throw new IllegalArgumentException("One of the values specified for "
					+ "filter '" + filterName + "' is null!");
		}
		boolean isNumber = false;
		// Only these four boxed types count as numbers, so a Short or BigDecimal matches none of
		// the branches below and throws unless the operator is 0.
		isNumber = value instanceof Integer
				|| value instanceof Long
				|| value instanceof Float
				|| value instanceof Double;
		// Each check returns on the first type and operator match. An Integer paired with an
		// operator that only isStringOperator accepts falls through every branch to the exception.
		if (isNumber &&
				OperatorHelper.isNumberOperator(operator)) {
			return;
		}
			
		boolean isDate = false;
		isDate = value instanceof Calendar || value instanceof Date;
		if (isDate &&
				OperatorHelper.isDateOperator(operator)) {
			return;
		}
		
		boolean isString = false;
		isString = value instanceof String;					
		if (isString &&
				OperatorHelper.isStringOperator(operator)) {								
			return;
		}
		
		boolean isBoolean = false;
		isBoolean = value instanceof Boolean;					
		if (isBoolean &&
				OperatorHelper.isBooleanOperator(operator)) {								
			return;
		}
			
		throw new IllegalArgumentException("Operator '" 
				+ OperatorHelper.getOperatorName(operator)
				+ "' is not applicable to object value '" + value + "'.");	
	}

	/**
	 * @param eventProperty
	 * @param value1
	 * @param value2
	 */
	public void addPropertyFilter(String eventProperty, Object value1, Object value2) {
		if (eventProperty == null || eventProperty.length() <= 0) {
			throw new IllegalArgumentException(
					"eventProperty cannot be empty or null!");
		}
		
		// Nulls must be rejected here because operator 0 below means filterOperators would not
		// check them.
		if (value1 == null || value2 == null)
		{
			throw new IllegalArgumentException(
					"value1 or value2 cannot be null!");
		}
		
		List<Object> values = new ArrayList<Object>();
		values.add(value1);
		values.add(value2);
		
		addFilter(new QueryFilter(eventProperty, values, IQueryFilterSet.NO_OPERATOR, namedParams, filterIndex++));
	}
	
	/**
	 * @param customMapping
	 * @param propertyName
	 * @param values
	 * @param operator
	 */
	public void addCustomFilter(String customMapping, String propertyName, List<Object> values, int operator) {
		
		if (propertyName == null || propertyName.length() <= 0) {
			throw new IllegalArgumentException(
					"propertyName cannot be empty or null!");
		}
		
		if (operator != IQueryFilterSet.IN && operator != IQueryFilterSet.NOT_IN) {
			throw new IllegalArgumentException("operator must be either IN or NOT_IN!");
		}
		
		// customMapping is not checked here and is set on the filter after construction.
		QueryFilter filter = new QueryFilter(propertyName, values, operator, namedParams, filterIndex++);
		filter.setCustomMapping(customMapping);
		addFilter(filter);
		
	}

	/**
	 * @param customMapping
	 * @param propertyName
	 * @param value
	 * @param operator
	 */
	public void addCustomFilter(String customMapping, String propertyName, Object value, int operator) {
		if (propertyName == null || propertyName.length() <= 0) {
			throw new IllegalArgumentException(
					"propertyName cannot be empty or null!");
		}
		
		filterOperators(propertyName, value, operator);
		
		List<Object> values = new ArrayList<Object>();
		values.add(value);
		
		QueryFilter filter = new QueryFilter(propertyName, values, operator, namedParams, filterIndex++);
		filter.setCustomMapping(customMapping);
		addFilter(filter);
		
	}

	/**
	 * @param customMapping
	 * @param propertyName
	 * @param value1
	 * @param value2
	 */
	public void addCustomFilter(String customMapping, String propertyName,
			Object value1, Object value2) {
		
		if (propertyName == null || propertyName.length() <= 0) {
			throw new IllegalArgumentException(
					"propertyName cannot be empty or null!");
		}
		
		if (value1 == null || value2 == null)
		{
			throw new IllegalArgumentException(
					"value1 or value2 cannot be null!");
		}
		
		List<Object> values = new ArrayList<Object>();
		values.add(value1);
		values.add(value2);
		
		QueryFilter filter = new QueryFilter(propertyName, values, IQueryFilterSet.NO_OPERATOR, namedParams, filterIndex++);
		filter.setCustomMapping(customMapping);
		addFilter(filter);		
	}

	public void addCustomFilter(String customFilter) {
		// The one-argument QueryFilter takes neither a filter index nor the named-parameter list,
		// and filterIndex is left unchanged.
		addFilter(new QueryFilter(customFilter));
	}

	public void addBottomRankingFilter(String dimension, int count) {

		addRankingFilter(dimension, count, IQueryParameters.BOTTOM_RANKING);
	}

	public void addBottomRankingFilter(int count ) {
	
		// Passes a null dimension down the same path as the named form.
		addBottomRankingFilter(null, count);
		
	}
	
	public void addBottomRankingFilter(String dimension, String groupByProperty, int count) {

		addRankingFilter(dimension, groupByProperty, count, IQueryParameters.BOTTOM_RANKING);
	}

	public void addTopRankingFilter(String dimension, int count) {

		addRankingFilter(dimension, count, IQueryParameters.TOP_RANKING);
	}

	public void addTopRankingFilter(int count) {
		
		addTopRankingFilter(null, count);
	}
	
	public void addTopRankingFilter(String dimension, String groupByProperty, int count) {

		addRankingFilter(dimension, groupByProperty, count, IQueryParameters.TOP_RANKING);
	}

	// ranking: 0 = none, 1 = top, 2 = bottom
	protected void addRankingFilter(String dimension, int count, int ranking) {
		
		if (ranking != IQueryParameters.NO_RANKING &&
				ranking != IQueryParameters.TOP_RANKING &&
				ranking != IQueryParameters.BOTTOM_RANKING) {
			
			throw new IllegalArgumentException("Unknown ranking type specified: " + ranking);
		}
		
		// Only one ranking per set. For example, addTopRankingFilter("Sales", 10) followed by
		// addBottomRankingFilter(5) throws until clearRanking sets ranking back to 0.
		if (this.ranking != IQueryParameters.NO_RANKING)
		{
			throw new UnsupportedOperationException("can only add one ranking filter per query!");
		}
		else
		{
			if (count > 0)
			{
				this.ranking = ranking;
				this.rankingCount = count;
				// The dimension is stored in the form returned by
				// AnalyticsUtil.getCaseInsensitiveString, not as given.
				this.rankingDimension = AnalyticsUtil.getCaseInsensitiveString(dimension);
			}
			else
			{
				throw new IllegalArgumentException("count must be greater than 0!");
			}
		}
		
	}

	protected void addRankingFilter(String dimension, String groupByProperty, int count,
								int ranking) {

		
		// Delegates to the public two-argument methods, so the count and single-ranking checks run
		// first. A ranking other than 1 or 2 returns without changing anything, and the group-by
		// property is handled only after the ranking fields are set.
		if (ranking == IQueryParameters.TOP_RANKING)
			addTopRankingFilter(dimension, count);
		else if (ranking == IQueryParameters.BOTTOM_RANKING)
			addBottomRankingFilter(dimension, count);
		else
			return;
		
		if (groupByProperty != null) {
			this.rankingGroupByProperty = AnalyticsUtil.getCaseInsensitiveString(groupByProperty);
		}
		else
		{
			throw new IllegalArgumentException("groupByProperty cannot be empty or null!");
		}
		
	}

	public void addUserPropertyFilter(long userPropertyId, String value, int operator) {
		// Negative IDs throw, while zero is accepted.
		if (userPropertyId < 0) {
			throw new IllegalArgumentException("userPropertyId must be a positive number!");
		}

		filterOperators("(user property) with ID " + userPropertyId, value, operator);

		List<Object> values = new ArrayList<Object>();
		// The value is trimmed and upper-cased before storing, so " abc " becomes "ABC".
		values.add(value.trim().toUpperCase());
		// The filter receives the current filterIndex, and both increments below then use up two
		// indexes. After filters 0 and 1, a user property filter takes 2 and the next filter gets
		// 4.
		addFilter(new UserPropertyFilter(userPropertyId, values, operator, namedParams, filterIndex, userPropertyIndex++));
		// a user property filter takes up two filter indexes
		filterIndex++;
		filterIndex++;
	}

	public void addUserPropertyFilter(String userProperty, String value,
			int operator) {
		if (userProperty == null) {
			throw new IllegalArgumentException("userProperty cannot be null!");
		}

		filterOperators(userProperty, value, operator);

		List<Object> values = new ArrayList<Object>();
		values.add(value.trim().toUpperCase());
		addFilter(new UserPropertyFilter(userProperty, values, operator, namedParams, filterIndex, userPropertyIndex++));
		filterIndex++;
		filterIndex++;
	}

	/**
	 * @param startDate
	 * @param endDate
	 */
	public void addTimeFilter(Calendar startDate, Calendar endDate) {
		if (startDate == null || endDate == null)
		{
			throw new IllegalArgumentException(
					"startDate or endDate cannot be null!");
		}
		
		List<Object> values = new ArrayList<Object>();
		// Both calendars are turned into time-dimension IDs, and the filter uses the fixed
		// property timeId with operator 0.
		Long startTimeId = TimeDim.lookupId(startDate);
		Long endTimeId = TimeDim.lookupId(endDate);
		values.add(startTimeId);
		values.add(endTimeId);
		addFilter(new QueryFilter("timeId", values, IQueryFilterSet.NO_OPERATOR, namedParams, filterIndex++));
	}

	public void addTimeFilter(Calendar date, int operator) {
		if (date == null)
		{
			throw new IllegalArgumentException(
					"date cannot be null!");
		}
		
		List<Object> values = new ArrayList<Object>();
		// This overload looks up the ID from date.getTime(), whereas the range form passes the
		// Calendar objects themselves.
		values.add(TimeDim.lookupId(date.getTime()));
		addFilter(new QueryFilter("timeId", values, operator, namedParams, filterIndex++));
	}

	public void clearFilters() {
		// Empties filters and filterNames but leaves filterIndex, the ranking, the named
		// parameters and the nested sets as they are.
		removeFilters();		
		
	}
	
	protected void setFilterSetIndex(int filterSetIndex) {
		 this.filterSetIndex = filterSetIndex;
	}

	protected int getFilterSetIndex() {
		return this.filterSetIndex;
	}
	
	protected int getLogicalOperatorForFilters() {

		return this.filterLogicalOperator;
	}
	
	protected List<NamedParameter> getNamedParameters() {
		return namedParams;
	}
	
	protected int getFilterIndex() {
		return this.filterIndex;
	}
	
	protected List<QueryFilter> getFilters() {
		// Returns the field itself, so callers that change this list change the set's filters.
		return this.filters;
	}
	
	protected List<QueryFilterSetImpl> getFilterSets() {
		return this.filterSets;
	}
	
	protected void addFilter(QueryFilter qFilter) {
		
		this.filters.add(qFilter);
		
	}
	
	protected void removeFilters() {
		this.filters.clear();
		this.filterNames.clear();
	}

	protected int getRanking() {
		return this.ranking;
	}

	public void clearRanking() {
		this.ranking = IQueryParameters.NO_RANKING;
		this.rankingCount = -1;
		this.rankingDimension = null;
		this.rankingGroupByProperty = null;
	}

	protected int getRankingCount() {
		return this.rankingCount;
	}

	protected String getRankingDimension() {
		return this.rankingDimension;
	}
	
	protected String getRankingGroupByProperty() {
		return this.rankingGroupByProperty;
	}

	/**
	 * @return the ranking query results
	 **/
	public QueryResults getRankingQueryResults() {
		return rankingQueryResults;
	}

	/**
	 * @param rankingQueryResults the queryResults to set
	 */
	public void setRankingQueryResults(QueryResults rankingQueryResults) {
		this.rankingQueryResults = rankingQueryResults;
	}
	
	@Override
	protected QueryFilterSetImpl clone() {

		// Builds a fresh set instead of calling super.clone, so only the ranking, the filter
		// indexes and copies of the filters carry over. The logical operator keeps its default in
		// the copy.
		QueryFilterSetImpl parms = new QueryFilterSetImpl();
		parms.ranking = this.ranking;
		parms.rankingCount = this.rankingCount;
		parms.rankingDimension = this.rankingDimension;
		parms.rankingGroupByProperty = this.rankingGroupByProperty;
		parms.filterIndex = this.filterIndex;
		parms.userPropertyIndex = this.userPropertyIndex;
		for(QueryFilter filter : filters) {
			QueryFilter cloneFilter = filter.clone();
			// Points each copied filter at the copy's own named-parameter list, so the two sets do
			// not share that list through their filters.
			cloneFilter.namedParams = parms.getNamedParameters();
			parms.addFilter(cloneFilter);
		}
		return parms;
	}

	/**
	 * Joins dimension and property in the names of dimension filters.
	 */
	static final String DIMENSION_DELIMITER = ".";

}
