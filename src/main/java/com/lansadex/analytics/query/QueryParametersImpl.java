/*
 * Collects everything one event query needs beyond its filters: the event name, the projected
 * views, the group-by and order-by items, and an ordered set of all select items, on top of the
 * filter state inherited from QueryFilterSetImpl. Each public add, group or order method checks
 * its strings and builds the property name through QueryUtil.getDimensionPropertyQualifiedName. It
 * then hands a QueryView, QueryGrouping or QueryOrdering to addView, addGrouping or addOrdering,
 * and each of those also appends the item to selects. Query-building code reads the views, groups,
 * orders and selects, asks hasAggregate and getTimeGrouping to choose the query's form, and calls
 * lookupSelectItemPosition to find an item among the selects. clone copies the whole setup into a
 * new instance that has its own named-parameter list.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.persist.NamedParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;

class QueryParametersImpl extends QueryFilterSetImpl implements IQueryParameters, Cloneable
{
   /**
    * Prefix of the time dimension; each constant below is "time." plus a field name, e.g.
    * YEAR_PROPERTY_NAME is "time.year", the same string getDimensionPropertyQualifiedName builds
    * for that dimension and property.
    */
   static final String TIME_DIMENSION_NAME = "time";
   static final String HOUR_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".hourOfDay";
   static final String DAY_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".dayOfMonth";
   static final String WEEK_SATURDAY_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".weekNumberSaturday";
   static final String WEEK_SUNDAY_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".weekNumberSunday";
   static final String WEEK_MONDAY_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".weekNumberMonday";
   static final String MONTH_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".monthNumber";
   static final String YEAR_PROPERTY_NAME = QueryParametersImpl.TIME_DIMENSION_NAME + ".year";

   private String eventName;
   /**
    * Insertion-ordered sets: an item already present, judged by its equals, is not added again,
    * and iteration follows the order of the first add.
    */
   private LinkedHashSet<QueryView> views = new LinkedHashSet<QueryView>();
   private LinkedHashSet<QueryGrouping> groups = new LinkedHashSet<QueryGrouping>();
   private LinkedHashSet<QueryOrdering> orders = new LinkedHashSet<QueryOrdering>();

   /**
    * Every view, grouping and ordering also lands here through addView, addGrouping or
    * addOrdering, so this set is their union in call order; lookupSelectItemPosition counts
    * positions in it.
    */
   private LinkedHashSet<BaseQueryParameter> selects = new LinkedHashSet<BaseQueryParameter>(); // hold the underlying select items and the order they appear
   private boolean hasAggregate = false; // flag to hold whether aggregates are being used in the query
   private boolean hasUserPropertyGrouping = false; // flag to hold whether user properties are being used to group by
   /**
    * Holds the last code passed to groupByTime (2 hour, 3 day, 4 week, 5 month, 6 year), the same
    * codes QueryUtil.getGroupByTimeColumnName turns into column names.
    */
   private int timeGrouping = IQueryParameters.NO_TIME_GROUPING; // what time unit is being grouped by (0 = none)

   /**
    * Counter for numbering added filter sets; addFilterSet pre-increments it, so the first set
    * gets index 1 while this object keeps index 0.
    */
   protected int filterSetCount = 0;
     
   /**
    * QueryParametersImpl constructor protected for interface
    * 
    * @param eventName
    */
   protected QueryParametersImpl(String eventName)
   {
      super();
      // A null name is rejected here, so getEventName never returns null for an instance built by
      // this constructor.
      if (eventName == null)
         throw new IllegalArgumentException("eventName cannot be null!");
      this.eventName = eventName;
      // filterSetIndex is inherited; the top-level parameters take index 0, which leaves 1 and up
      // for the nested sets numbered by addFilterSet.
      this.filterSetIndex = 0; // set initial filter set index
   }

   /* IQueryFilterSet methods */

   public void addFilterSet(IQueryFilterSet filterSet) {
      ((QueryFilterSetImpl)filterSet).setFilterSetIndex(++this.filterSetCount);
      // The argument must be a QueryFilterSetImpl or the cast throws ClassCastException; its index
      // is assigned before it is stored, so two calls give the sets indexes 1 and 2 in call order.
      this.filterSets.add((QueryFilterSetImpl)filterSet);
   }
   
   /* IQueryParameters methods */

   public void addAggregatedDimensionToView(String dimension, String property, int aggregate)
   {
      if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0)
         throw new IllegalArgumentException("dimension or property cannot be empty or null!");

      // For dimension "time" and property "year" this gives "time.year", the name the view is
      // stored under.
      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      this.addView(new QueryView(propertyName, aggregate));
      // Marks the query as aggregating, which hasAggregate reports; only the aggregated add
      // methods and clone set this flag, and nothing here clears it, not even clearViews.
      this.hasAggregate = true;
   }

   public void addAggregatedDimensionToView(String dimension, String property, int aggregate,
            int ordering)
   {
      if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0)
         throw new IllegalArgumentException("dimension or property cannot be empty or null!");

      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      this.addView(new QueryView(propertyName, aggregate, ordering));
      this.hasAggregate = true;
   }

   public void addDimensionToView(String dimension, String property)
   {
      if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0)
         throw new IllegalArgumentException("dimension or property cannot be empty or null!");

      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      // Aggregate 0 means no aggregate, so QueryView.hasAggregate is false for this view and the
      // flag here is left unchanged.
      this.addView(new QueryView(propertyName, IQueryParameters.NO_AGGREGATE));
   }

   public void addAggregatedPropertyToView(String eventProperty, int aggregate)
   {
      if (eventProperty == null || eventProperty.length() <= 0)
         throw new IllegalArgumentException("eventProperty cannot be empty or null!");
      
      this.addView(new QueryView(eventProperty, aggregate));
      this.hasAggregate = true;
   }

   public void addAggregatedPropertyToView(String eventProperty, int aggregate, int ordering)
   {
      if (eventProperty == null || eventProperty.length() <= 0)
         throw new IllegalArgumentException("eventProperty cannot be empty or null!");
      
      this.addView(new QueryView(eventProperty, aggregate, ordering));
      this.hasAggregate = true;
   }

   public void addPropertyToView(String eventProperty)
   {
      if (eventProperty == null || eventProperty.length() <= 0)
         throw new IllegalArgumentException("eventProperty cannot be empty or null!");

      this.addView(new QueryView(eventProperty, IQueryParameters.NO_AGGREGATE));
   }

   public void addUserPropertyToView(String userProperty)
   {
      // The property is added only as a grouping; no QueryView is created, so it appears in groups
      // and selects but not in views.
      this.groupByUserProperty(userProperty); //add User Property to grouping logic as well
   }

   public void groupByProperty(String eventProperty)
   {
      if (eventProperty == null || eventProperty.length() <= 0)
         throw new IllegalArgumentException("eventProperty cannot be null!");
      
      this.addGrouping(new QueryGrouping(eventProperty));
   }

   public void groupByDimension(String dimension, String property)
   {
      if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0)
         throw new IllegalArgumentException("dimension or property cannot be empty or null!");

      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      this.addGrouping(new QueryGrouping(propertyName));
   }

   public void orderByProperty(String eventProperty)
   {
      // Only null is rejected here, so an empty property name is accepted, unlike in the other
      // order methods.
      if (eventProperty == null)
         throw new IllegalArgumentException("eventProperty cannot be null!");
      
      this.addOrdering(new QueryOrdering(eventProperty));
   }

   public void orderByDimension(String dimension, String property)
   {
      if (dimension == null || dimension.length() <= 0 || property == null || property.length() <= 0)
         throw new IllegalArgumentException("dimension or property cannot be empty or null!");

      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      this.addOrdering(new QueryOrdering(propertyName));
   }

   public void orderByProperty(String eventProperty, int ordering)
   {
      if (eventProperty == null || eventProperty.length() <= 0)
         throw new IllegalArgumentException("eventProperty cannot be empty or null!");
      
      this.addOrdering(new QueryOrdering(eventProperty, ordering));
   }

   public void orderByDimension(String dimension, String property, int ordering)
   {
      // Only null is checked; empty dimension or property strings pass through to the qualified
      // name.
      if (dimension == null || property == null)
         throw new IllegalArgumentException("dimension or property cannot be null!");

      String propertyName = QueryUtil.getDimensionPropertyQualifiedName(dimension, property);
      this.addOrdering(new QueryOrdering(propertyName, ordering));
   }

   public void groupByTime(int unitOfTime)
   {
      // Zero and negative units are rejected; a positive unit outside 2 to 6 matches no case and
      // adds nothing, but it is still stored in timeGrouping below.
      if (unitOfTime <= 0)
         throw new IllegalArgumentException("Must specify at unit of time!");

      switch (unitOfTime)
      {
         // Coarser units are grouped and ordered first, so each finer value stays separate and
         // sorts by date; e.g. hour 5 on two different days lands in two groups.
         case IQueryParameters.HOUR: // hour
            this.addGrouping(new QueryGrouping(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.MONTH_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.DAY_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.HOUR_PROPERTY_NAME));

            this.addOrdering(new QueryOrdering(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.MONTH_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.DAY_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.HOUR_PROPERTY_NAME));
            break;

         case IQueryParameters.DAY: // day
            this.addGrouping(new QueryGrouping(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.MONTH_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.DAY_PROPERTY_NAME));

            this.addOrdering(new QueryOrdering(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.MONTH_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.DAY_PROPERTY_NAME));
            break;

         case IQueryParameters.WEEK: // week
            // Calendar.getInstance uses the default time zone and locale, so the week column
            // chosen here can differ between machines.
            Calendar calendar = Calendar.getInstance();
            this.addGrouping(new QueryGrouping(QueryParametersImpl.YEAR_PROPERTY_NAME));
            // Year is always added; if the first day of the week is not Sunday, Monday or
            // Saturday, the default branch leaves only the year grouping.
            this.addOrdering(new QueryOrdering(QueryParametersImpl.YEAR_PROPERTY_NAME));

            // week numbering depends on the locale's first day of the week
            switch (calendar.getFirstDayOfWeek())
            {
               case Calendar.SUNDAY:
                  this.addGrouping(new QueryGrouping(QueryParametersImpl.WEEK_SUNDAY_PROPERTY_NAME));
                  this.addOrdering(new QueryOrdering(QueryParametersImpl.WEEK_SUNDAY_PROPERTY_NAME));
                  break;
               case Calendar.MONDAY:
                  this.addGrouping(new QueryGrouping(QueryParametersImpl.WEEK_MONDAY_PROPERTY_NAME));
                  this.addOrdering(new QueryOrdering(QueryParametersImpl.WEEK_MONDAY_PROPERTY_NAME));
                  break;
               case Calendar.SATURDAY:
                  this.addGrouping(new QueryGrouping(QueryParametersImpl.WEEK_SATURDAY_PROPERTY_NAME));
                  this.addOrdering(new QueryOrdering(QueryParametersImpl.WEEK_SATURDAY_PROPERTY_NAME));
                  break;
               default:
                  break;
            }
            break;

         case IQueryParameters.MONTH: // month
            this.addGrouping(new QueryGrouping(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addGrouping(new QueryGrouping(QueryParametersImpl.MONTH_PROPERTY_NAME));

            this.addOrdering(new QueryOrdering(QueryParametersImpl.YEAR_PROPERTY_NAME));
            this.addOrdering(new QueryOrdering(QueryParametersImpl.MONTH_PROPERTY_NAME));
            break;

         case IQueryParameters.YEAR: // year
            this.addGrouping(new QueryGrouping(QueryParametersImpl.YEAR_PROPERTY_NAME));

            this.addOrdering(new QueryOrdering(QueryParametersImpl.YEAR_PROPERTY_NAME));
            break;
      }
      
      // Set after the switch, so an unknown positive code still makes isGroupByTime return true.
      this.timeGrouping = unitOfTime; // store what time unit is being grouped by
   }

   public void groupByUserProperty(String userProperty)
   {
      if (userProperty == null)
         throw new IllegalArgumentException("userProperty cannot be null!");

      // Each grouping takes the current inherited filterIndex and then increments it, and it
      // shares this object's namedParams list, to which UserPropertyGrouping.getFilterQueryString
      // later adds its parameter.
      if (!this.hasUserPropertyGrouping)
      {
         this.addGrouping(new UserPropertyGrouping(userProperty, this.namedParams, this.filterIndex++));
         this.hasUserPropertyGrouping = true;
      }
      else
         throw new IllegalArgumentException("cannot group by more than one user property!");
   }

   public void groupByUserProperty(long userProperty)
   {
      // Zero is accepted; only negative ids are rejected.
      if (userProperty < 0)
         throw new IllegalArgumentException("userPropertyId must be greater than zero!");

      if (!this.hasUserPropertyGrouping)
      {
         this.addGrouping(new UserPropertyGrouping(userProperty, this.namedParams, this.filterIndex++));
         this.hasUserPropertyGrouping = true;
      }
      else
         throw new IllegalArgumentException("cannot group by more than one user property!");
   }

   public void clearGroupBys()
   {
      // Removes the groupings from selects as well as from groups, so lookupSelectItemPosition no
      // longer counts them.
      this.removeGroups();
   }

   public void clearViews()
   {
      // Removes the views from selects as well as from views; hasAggregate keeps its value.
      this.removeViews();
   }
   
   public void clearOrders()
   {
      // Only the orders set is cleared; the ordering items stay in selects.
      this.removeOrders();
   }   
   
   /**
    * @return the eventName
    */
   String getEventName()
   {
      return eventName;
   }

   /* protected methods for interface classes*/

   protected void setFilterSetIndex(int filterSetIndex)
   {
      this.filterSetIndex = filterSetIndex;
   }
   
   protected int getFilterSetIndex()
   {
      return filterSetIndex;
   }
   
   /**
    * These getters return the live sets rather than copies, so a caller holding one sees later
    * additions.
    */
   protected Iterable<QueryGrouping> getGroups()
   {
      return groups;
   }

   protected Iterable<QueryOrdering> getOrders()
   {
      return orders;
   }

   protected Iterable<QueryView> getViews()
   {
      return views;
   }
   
   protected Iterable<BaseQueryParameter> getSelects()
   {
      return selects;
   }

   /**
    * Adds to selects only; the add methods for views, groups and orders call this so that both
    * collections stay in step.
    */
   protected void addSelect(BaseQueryParameter select)
   {
      selects.add(select);
   }

   protected void addView(QueryView view)
   {
      this.views.add(view);
      this.addSelect(view);
   }

   protected void addGrouping(QueryGrouping group)
   {
      this.groups.add(group);
      this.addSelect(group);
   }

   protected void addOrdering(QueryOrdering order)
   {
      this.orders.add(order);
      this.addSelect(order);
   }

   protected void removeSelects()
   {
      this.selects.clear();
   }

   protected void removeViews()
   {
      this.selects.removeAll(this.views);
      this.views.clear();
   }

   protected void removeGroups()
   {
      for (QueryGrouping group : this.groups)
      {
         // Removal works by equals, so a view or ordering that is equal to a removed grouping also
         // leaves selects.
         this.selects.remove(group);
      }

      this.groups.clear();
      this.hasUserPropertyGrouping = false;
   }

    protected void removeOrders()
    {
       this.orders.clear();
    }
   
   /**
    * Method hasAggregate.
    *
    * @return boolean
    */
   protected boolean hasAggregate()
   {
      return this.hasAggregate;
   }

   /**
    * hook function to query builder to see if query is report by a specific time constant 
    * allows for further query optimization.
    */
   public boolean isGroupByTime()
   {
      // True for any nonzero code stored by groupByTime, including a code that matched no case.
      return (this.timeGrouping != IQueryParameters.NO_TIME_GROUPING);
   }

   public int getTimeGrouping()
   {
      return this.timeGrouping;
   }
 
    protected QueryParametersImpl clone() {
        // The copy starts with filter set index 0 and empty collections; the ranking, the filter
        // indexes, hasAggregate and the grouping flags are copied directly.
        QueryParametersImpl parameters = new QueryParametersImpl(this.eventName);
        parameters.ranking = this.ranking;
        parameters.rankingCount = this.rankingCount;
        parameters.rankingDimension = this.rankingDimension;
        parameters.rankingGroupByProperty = this.rankingGroupByProperty;
        parameters.filterIndex = this.filterIndex;
        parameters.userPropertyIndex = this.userPropertyIndex;
        parameters.hasAggregate = this.hasAggregate;
        parameters.timeGrouping = this.timeGrouping;
        parameters.hasUserPropertyGrouping = this.hasUserPropertyGrouping;

        // Fresh NamedParameter copies go into the list returned by the clone's getNamedParameters,
        // the same list the cloned filters are pointed at below.
        List<NamedParameter> namedParameters = parameters.getNamedParameters();

        for (NamedParameter param : this.namedParams)
        {
            namedParameters.add(new NamedParameter(param));
        }

        for (QueryView view : this.views)
        {
            parameters.addView(view.clone());
        }

        for (QueryFilter filter : this.filters) {
            QueryFilter cloneFilter = filter.clone();

            // Points each filter copy at the clone's parameter list, so any named parameters it
            // adds while building query strings go to the clone and not to the original.
            cloneFilter.namedParams = namedParameters;
            parameters.addFilter(cloneFilter);
        }

        for (QueryFilterSetImpl filterSet : this.filterSets) {
            QueryFilterSetImpl cloneFilterSet = filterSet.clone();

            // addFilterSet renumbers the copies from 1 in iteration order, since the clone's
            // filterSetCount starts at 0.
            parameters.addFilterSet(cloneFilterSet);
        }

        // The clone rebuilds its selects in the order views, then groupings, then orderings, which
        // can differ from the call order kept in the original's selects.
        for (QueryGrouping group : this.groups)
        {
            parameters.addGrouping(group.clone());
        }

        for (QueryOrdering order : this.orders)
        {
            parameters.addOrdering(order.clone());
        }

        return parameters;
    }

   /* Position of an item among the select items; -1 if it is not selected */

   int lookupSelectItemPosition(BaseQueryParameter item)
   {
      // Walks selects in insertion order and compares with equals; e.g. with time.year and then
      // time.monthNumber selected, an item equal to the month grouping gives 1.
      int index = 0;
      
      for (BaseQueryParameter select : this.selects)
      {
         if (select.equals(item))
         {
            return index;
         }
         index++;
      }
      
      return -1;
   }
   
   /**
    * Keeps the views whose aggregate is nonzero, in insertion order, in a new list, so changing
    * that list does not change the views.
    */
   List<QueryView> getAggregateViews() {
       List<QueryView> aggregateViews = new ArrayList<QueryView>();
       for (QueryView view : getViews()) {
           if (view.hasAggregate()) {
               aggregateViews.add(view);
           }
       }
       return aggregateViews;
   }
}
