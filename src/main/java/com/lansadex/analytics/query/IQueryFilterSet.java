/*
 * Contract for collecting the filters of a query: property, dimension, custom, ranking, user and
 * time filters. Each kind is added through overloads that take a value list with an operator, a
 * single value with an operator, or a from/to range. Operators, and the logical operator that
 * joins filters, are the int codes declared here. clearFilters empties the set so it can be filled
 * again.
 */
package com.lansadex.analytics.query;

import java.util.Calendar;
import java.util.List;

public interface IQueryFilterSet {
   /**
    * Comparison codes. QueryFilter renders 1 to 12 as comparisons and treats NO_OPERATOR with
    * exactly two values as an inclusive range. Any other code makes it throw
    * IllegalArgumentException.
    */
   public static final int NO_OPERATOR = 0;
   public static final int EQUALS = 1;
   public static final int NOT_EQUALS = 2;
   public static final int GREATER = 3;
   public static final int GREATER_OR_EQUAL = 4;
   public static final int LESS = 5;
   public static final int LESS_OR_EQUAL = 6;
   public static final int CONTAINS = 7;
   public static final int NOT_CONTAINS = 8;
   public static final int IN = 9;
   public static final int NOT_IN = 10;
   public static final int STARTS_WITH = 11;
   public static final int ENDS_WITH = 12;

   /**
    * These reuse the numbers 0 to 2 of the comparison codes, so AND and EQUALS are both 1 and the
    * compiler cannot tell them apart.
    */
   public static final int NO_LOGICAL_OPERATOR = 0;
   public static final int AND = 1;
   public static final int OR = 2;


   /**
    * Expects one of the logical codes above, not a comparison code.
    */
   public void setLogicalOperatorForFilters(int logicalOperator);


   /**
    * Adds a property filter.
    * <p>
    * Matches all event instances having the specified value for the specified property, using the specified operator.
    * </p>
    * 
    * @param propertyName The name of the property that has the values of interest.
    * @param values The filter values.
    * @param operator The operator. See {@link IQueryFilterSet} static fields.
    */
   public void addPropertyFilter(final String propertyName, final List<Object> values, final int operator);


   /**
    * Adds a single-value property filter.
    * <p>
    * Matches all event instances having the specified value for the specified property, using the specified operator.
    * </p>
    * 
    * @param propertyName The name of the event type property that has the values of interest.
    * @param value The filter value.
    * @param operator The operator (see IQueryFilterSet constants)
    */
   public void addPropertyFilter(final String propertyName, final Object value, final int operator);


   /**
    * Adds a property filter based on a range.
    * <p>
    * Returns all event instances whose property is in the specified range.
    * </p>
    * 
    * @param propertyName The property name
    * @param from The range start.
    * @param to The range end.
    */
   public void addPropertyFilter(final String propertyName, final Object from, final Object to);


   /**
    * Targets a property reached through a mapping instead of a fact column. A QueryFilter with a
    * custom mapping builds its clause on mapping.<property>.
    */
   public void addCustomFilter(final String customMapping, final String propertyName, final List<Object> values, final int operator);


   /**
    * QueryFilter reads only the first value for single-value operators. CONTAINS, STARTS_WITH and
    * ENDS_WITH wrap that value in % wildcards.
    */
   public void addCustomFilter(final String customMapping, final String propertyName, final Object value, final int operator);


   /**
    * A boxed Integer passed as the last argument, after a reference value, resolves to this
    * from/to form rather than the operator form.
    */
   public void addCustomFilter(final String customMapping, final String propertyName, final Object from, final Object to);


   /**
    * Takes a raw filter expression. QueryFilter returns a non-blank custom filter verbatim and
    * binds no named parameters for it, so any values must be written into the string itself.
    */
   public void addCustomFilter(final String filterString);


   /**
    * The dimension and the property are passed separately here, unlike BaseQueryParameter, which
    * parses a dot-qualified name.
    */
   public void addDimensionFilter(String dimensionName, String propertyName, final List<Object> values, final int operator);


   public void addDimensionFilter(String dimensionName, String propertyName, final Object value, final int operator);


   /**
    * QueryFilter renders a two-value NO_OPERATOR filter as greater-or-equal to from and
    * less-or-equal to to.
    */
   public void addDimensionFilter(String dimensionName, String propertyName, final Object from, final Object to);


   /**
    * Adds the ranking filter for queries calculating metrics.
    * <p>
    * The purpose of this method is to allow you to filter in only the event instances which produced the top n values
    * for a particular metric.
    * </p>
    * 
    * @param metricName The name of the metric you are interested in filtering for.
    * @param n The top number of interest.
    */
   public void addTopRankingFilter(final String metricName, final int n);


   /**
    * Adds the ranking filter for queries calculating metrics.
    * <p>
    * The purpose of this method is to allow you to filter in only the event instances which produced the top n values
    * for this metric.
    * </p>
    * 
    * @param n The top number of interest.
    */
   public void addTopRankingFilter(final int n);


   /**
    * Variant of the top ranking filter that also names a dimension alongside the metric.
    */
   public void addTopRankingFilter(final String dimensionName, final String metricName, final int n);


   /**
    * Adds the ranking filter for queries calculating metrics.
    * <p>
    * The purpose of this method is to allow you to filter in only the event instances which produced the bottom n values
    * for this metric.
    * </p>
    * 
    * @param metricName The name of the metric you are interested in filtering for.
    * @param n The bottom number of interest.
    */
   public void addBottomRankingFilter(final String metricName, final int n);


   /**
    * Adds the ranking filter for queries calculating metrics.
    * <p>
    * The purpose of this method is to allow you to filter in only the event instances which produced the bottom n values
    * for this metric.
    * </p>
    * 
    * @param n The bottom number of interest.
    */
   public void addBottomRankingFilter(final int n);


   /**
    * Bottom counterpart of the dimension-qualified top ranking filter.
    */
   public void addBottomRankingFilter(final String dimensionName, final String metricName, final int n);


   /**
    * Adds the standard user property filter.
    * 
    * @param userId
    * @param propertyName
    * @param operator
    */
   public void addUserPropertyFilter(final long userId, final String propertyName, final int operator);


   /**
    * Adds the standard user property filter.
    * 
    * @param username
    * @param propertyName
    * @param operator
    */
   public void addUserPropertyFilter(final String username, final String propertyName, final int operator);


   /**
    * Adds a time filter. Will only return events that occurred in this time period.
    * 
    * @param from The start date.
    * @param to The end date.
    */
   public void addTimeFilter(final Calendar from, final Calendar to);


   /**
    * Adds a time filter comparing the event time to the given time.
    * 
    * @param time The date
    * @param operator One of the filter operators defined in {@link IQueryFilterSet}
    */
   public void addTimeFilter(final Calendar time, final int operator);


   /**
    * Removes all filters.
    */
   public void clearFilters();

}
