/*
 * Entry-point contract that runs a prepared IQueryParameters and returns QueryResults, reporting
 * failures as QueryException. It also carries the user dimension name and one date pattern string
 * per time grouping.
 */
package com.lansadex.analytics.query;

/**
 * This interface is the main entry point for querying analytics
 * 
 * 
 */
public interface IQueryManager {

   /**
    * The logical name of the user dimension.
    */
   public static final String USER_DIMENSION_NAME = "user";

   /**
    * One pattern per time granularity. DAY and WEEK share the same month/day/year pattern.
    */
   public static final String DATE_FORMAT_YEAR = "yyyy";
   public static final String DATE_FORMAT_MONTH = "M/yyyy";
   public static final String DATE_FORMAT_WEEK = "M/d/yyyy";
   public static final String DATE_FORMAT_DAY = "M/d/yyyy";
   public static final String DATE_FORMAT_HOUR = "M/d/yyyy h a";


   /**
    * Executes a result set query on the specified parameters.
    * 
    * @param queryParameters The query to execute.
    * @return The query results.
    * @throws QueryException If there was a problem executing the query.
    */
   public QueryResults executeResultSetQuery(IQueryParameters queryParameters) throws QueryException;

}
