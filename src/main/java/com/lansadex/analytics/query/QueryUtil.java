/*
 * Static helpers that turn time-grouping and aggregate codes into query text and that build or
 * split qualified "dimension.property" names.
 */
package com.lansadex.analytics.query;

/**
 * Utiltity class for query methods and constants.
 */

public class QueryUtil
{
   /* constants */
   public static final String GROUP_BY_TIME_DATE_FORMAT_PATTERN = "GROUP_BY_TIME_DATE_FORMAT_PATTERN";

   /* static methods */

   public static String getGroupByTimeColumnName(int timeGrouping)
   {
      // Codes match QueryParametersImpl.groupByTime; any other code, including 0 for no time
      // grouping, gives null.
      switch (timeGrouping)
      {
         case IQueryParameters.HOUR:
            return "HOUR";
         case IQueryParameters.DAY:
            return "DAY";
         case IQueryParameters.WEEK:
            return "WEEK";
         case IQueryParameters.MONTH:
            return "MONTH";
         case IQueryParameters.YEAR:
            return "YEAR";
         default:
            return null;
      }
   }

   public static String getAggregatePropertyString(String property, int aggregate)
   {
      // Code 1 counts distinct values, e.g. ("fact.user", 1) gives "count(distinct fact.user)";
      // codes 2 to 5 map to min, max, avg and sum.
      if (aggregate == IQueryParameters.COUNT) // count
      {
         // if the property is null or = "*" then just count using *
         if (property == null || property.equals("*"))
         {
            return "count(*)";
         }
         
         return "count(distinct " + property + ")";
      } 
      else  {
          // For any code other than 1 a null property throws; a non-null property with code 0 or a
          // code above 5 reaches the unknown-aggregate error, e.g. code 0 gives "Unknown
          // aggregate! 0".
          if (property != null)
          {
             if (aggregate == IQueryParameters.MIN)
             {
                return "min(" + property + ")";
             }
             else if (aggregate == IQueryParameters.MAX)
             {
                return "max(" + property + ")";
             }
             else if (aggregate == IQueryParameters.AVERAGE)
             {
                return "avg(" + property + ")";
             }
             else if (aggregate == IQueryParameters.SUM)
             {
                return "sum(" + property + ")";
             }
          }
          else
          {
             throw new IllegalArgumentException("property argument cannot be null");
          }

          throw new IllegalArgumentException("Unknown aggregate! " + aggregate);
      }
   }

   public static String getFullDimensionName(String dimensionName, String labelProperty)
   {
      return dimensionName + "." + labelProperty;
   }

   public static String getEventName(IQueryParameters params)
   {
      if (params instanceof QueryParametersImpl)
      {
         return ((QueryParametersImpl) params).getEventName();
      }
      return null;
   }

   static String getDimensionPropertyQualifiedName(String dimension, String property)
   {
      // A null dimension returns the property alone, so an unqualified name passes through
      // unchanged.
      if (dimension == null)
         return property;

      return dimension + "." + property;
   }

   static String parseDimensionFromQualifiedPropertyName(String name)
   {
      if (name == null || !name.contains("."))
         return null;

      // Takes the text before the first dot, e.g. "time.year" gives "time".
      return name.split("\\.")[0];
   }

   static String parsePropertyFromQualifiedPropertyName(String name)
   {
      if (name == null)
         return null;

      // Takes only the second dot-separated piece, e.g. "a.b.c" gives "b"; a name without a dot is
      // returned whole.
      if (name.contains("."))
         return name.split("\\.")[1];

      return name;
   }
}
