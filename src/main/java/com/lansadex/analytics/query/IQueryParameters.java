/*
 * A full query description. It inherits every filter method from IQueryFilterSet and adds the
 * columns to view, optional aggregates, group-bys, orderings, time grouping and extra filter sets.
 * Each aspect is chosen with int codes declared here. The clear methods each reset one aspect, so
 * a single instance can be reshaped and run again through IQueryManager.executeResultSetQuery
 * without rebuilding its filters.
 */
package com.lansadex.analytics.query;

/**
 * Represents all the parameters / filters to be used to execute a query.
 * 
 * 
 */
public interface IQueryParameters extends IQueryFilterSet {

   /**
    * Aggregate codes for the aggregated view methods. Every code group below also uses 0 for none,
    * and the groups overlap: COUNT, MINUTE, PIE_CHART, TOP_RANKING and DESCENDING_ORDER are all 1,
    * so a code from the wrong group compiles without complaint.
    */
   public static final int NO_AGGREGATE = 0;
   public static final int COUNT = 1;
   public static final int MIN = 2;
   public static final int MAX = 3;
   public static final int AVERAGE = 4;
   public static final int SUM = 5;

   /**
    * Time grouping codes for groupByTime, running from the finest unit, MINUTE, to the coarsest,
    * YEAR.
    */
   public static final int NO_TIME_GROUPING = 0;
   public static final int MINUTE = 1;
   public static final int HOUR = 2;
   public static final int DAY = 3;
   public static final int WEEK = 4;
   public static final int MONTH = 5;
   public static final int YEAR = 6;

   /**
    * Chart type codes, with 0 meaning no chart.
    */
   public static final int NO_CHART = 0;
   public static final int PIE_CHART = 1;
   public static final int BAR_CHART = 2;
   public static final int LINE_CHART = 3;
   public static final int TABULAR_CHART = 4;

   /**
    * Ranking direction codes, with 0 meaning no ranking.
    */
   public static final int NO_RANKING = 0;
   public static final int TOP_RANKING = 1;
   public static final int BOTTOM_RANKING = 2;

   /**
    * Ordering codes for the orderBy and aggregated view overloads that take an ordering:
    * descending is 1 and ascending is 2. The overloads without that argument leave the direction
    * unspecified.
    */
   public static final int NO_ORDERING = 0;
   public static final int DESCENDING_ORDER = 1;
   public static final int ASCENDING_ORDER = 2;


   /**
    * Adds a filter set to the filter sets referenced by the implementor.
    * 
    * @param otherFilters
    */
   public void addFilterSet(final IQueryFilterSet otherFilters);


   /**
    * Adds a standard event property to the view.
    * 
    * @param metricDefinition The standard event property to view.
    */
   public void addPropertyToView(final String metricDefinition);


   /**
    * Adds a property to view by its dimension and property combination.
    * <p>
    * Example: dimensionName="Gender", propertyName ="Gender.Description".
    * </p>
    * 
    * @param dimensionName The logical name of the dimension.
    * @param propertyName The qualified property name.
    */
   public void addDimensionToView(final String dimensionName, final String propertyName);


   /**
    * Add an event property from the standard user information dimension to view.
    * 
    * @param propertyName
    */
   public void addUserPropertyToView(final String propertyName);


   /**
    * Adds a dimensional property to the view, applying the specified aggregate.
    * 
    * @param qualifiedDimensionPropertyName The qualified dimensional property name of the dimensional property to be
    *           added to view and used for calculating the metric.
    * @param metricDefinition The metric to calculate.
    * @param aggregate The aggregate to apply. See {@link IQueryParameters}
    */
   public void addAggregatedDimensionToView(final String qualifiedDimensionPropertyName, final String metricDefinition, final int aggregate);


   /**
    * Same functionality as {@link IQueryParameters#addAggregatedDimensionToView(String, String, int)}, this time you
    * can also specify an ordering.
    * 
    * @see IQueryParameters#addAggregatedDimensionToView(String, String, int)
    * @param qualifiedDimensionPropertyName The qualified dimensional property name.
    * @param metricDefinition The name of the metric to view.
    * @param aggregate The aggregate.
    * @param ordering {@link IQueryParameters}
    */
   public void addAggregatedDimensionToView(final String qualifiedDimensionPropertyName, final String metricDefinition, final int aggregate, final int ordering);


   /**
    * Adds the corresponding standard property to the view, applying the specified aggregate.
    * 
    * @param propertyToAggregate The standard property to aggregate in the metric.
    * @param aggregateType The single aggregate to be applied. See {@link IQueryParameters} for the standard aggregates.
    */
   public void addAggregatedPropertyToView(final String propertyToAggregate, final int aggregateType);


   /**
    * Same as {@link IQueryParameters#addAggregatedPropertyToView(String, int)}, but also specifies an ordering for the
    * selected property.
    * 
    * @see IQueryParameters#addAggregatedPropertyToView(String, int)
    * @param qualifiedPropertyName The name of the standard property to view.
    * @param aggregate The aggregate.
    * @param ordering {@link IQueryParameters}
    */
   public void addAggregatedPropertyToView(final String qualifiedPropertyName, final int aggregate, final int ordering);


   /**
    * Adds the corresponding standard event property to the group by clause.
    * 
    * @param propertyName
    */
   public void groupByProperty(final String propertyName);


   /**
    * Set the ordering clause for a dimensional property.
    * 
    * @param dimensionName The logical name of the dimension.
    * @param property The dimensional property.
    */
   public void orderByDimension(final String dimensionName, final String property);


   /**
    * Order by a standard property
    * 
    * @param propertyName
    */
   public void orderByProperty(final String propertyName);


   /**
    * Set the ordering clause for a dimensional property.
    * 
    * @param dimensionName
    * @param property
    * @param ordering {@link IQueryParameters}
    */
   public void orderByDimension(final String dimensionName, final String property, final int ordering);


   /**
    * Order by a standard property.
    * 
    * @param propertyName The name of the property whose results are used to order by.
    * @param ordering {@link IQueryParameters}
    */
   public void orderByProperty(final String propertyName, final int ordering);


   /**
    * Adds a group by for dimensional property.
    * 
    * @param dimensionName The logical name of the dimensional property to group by.
    * @param propertyName The dimensional property qualified name.
    */
   public void groupByDimension(final String dimensionName, final String propertyName);


   /**
    * Registers the time dimension for aggregation.
    * 
    * @param type An int representing the time period to aggregate on. See the time grouping values in
    *           {@link IQueryParameters}
    */
   public void groupByTime(int type);


   /**
    * Add an event property from the standard user information dimension to the group by clause.
    * 
    * @param propertyName
    */
   public void groupByUserProperty(final String propertyName);


   /**
    * Overload that takes a numeric user id instead of a user property name.
    */
   public void groupByUserProperty(final long userID);


   /**
    * Clears previously defined group by's.
    */
   public void clearGroupBys();


   /**
    * Clears the properties added to the view.
    */
   public void clearViews();


   /**
    * Clears the orderings.
    */
   public void clearOrders();


   /**
    * Resets the ranking choice, separately from the clear methods for group-bys, views and
    * orderings.
    */
   public void clearRanking();

}
