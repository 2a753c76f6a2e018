/*
 * Static entry points that hand out fresh query objects: a parameter set bound to an event type,
 * an empty filter set and a query manager. Nothing is cached, so every call returns a new
 * instance.
 */
package com.lansadex.analytics.query;

/**
 * Factory class exposing methods to create parameters, filters & managers.
 *
 */
public class ASQueryFactory {


   /**
    * Creates a new IQueryParameters instance.
    * 
    * @param eventTypeName The logical name of the event type to be queried.
    * @return A new IQueryParameters instance for the event type.
    */
   public static IQueryParameters createParameters(String eventTypeName) {
      // The event type name is passed through as given, with no null or emptiness check here.
      return new QueryParametersImpl(eventTypeName);
   }


   /**
    * 
    * Creates an empty filter set.
    * 
    * @return An IQueryFilterSet instance which does not include any filters.
    */
   public static IQueryFilterSet createFilterSet() {
      return new QueryFilterSetImpl();
   }


   /**
    * Creates a new query manager.
    * 
    * @return An implementation of IQueryManager.
    */
   public static IQueryManager createManager() {
      return new QueryManagerImpl();
   }
}
