/*
 * Represents one projected item, a property with an optional aggregate code and an optional sort
 * direction, and renders it as query text. getViewQueryString prefixes the property with "fact."
 * and wraps it according to the aggregate: it handles count itself and passes the other codes to
 * QueryUtil.getAggregatePropertyString. getOrderingQueryString then adds a direction to that text.
 */
package com.lansadex.analytics.query;

/**
 * represents a Query view which is basic property with aggregation on it (e.g. sum(count))
 */
class QueryView extends BaseQueryParameter implements Cloneable
{
   /**
    * 0 means no aggregate, 1 count, and 2 to 5 min, max, avg and sum, as decoded in
    * getViewQueryString and QueryUtil.
    */
   int aggregate;
   /**
    * 2 sorts ascending, 1 sorts descending, and any other value adds no direction.
    */
   int ordering = IQueryParameters.NO_ORDERING;

   /**
    * QueryView default (protected) constructor.
    * 
    * @param aggregate 
    */
   protected QueryView(String property, int aggregate)
   {
      super(property);

      this.aggregate = aggregate;
   }

   /**
    * QueryView default (protected) constructor.
    * 
    * @param aggregate 
    * @param ordering
    */
   protected QueryView(String property, int aggregate, int ordering)
   {
      super(property);

      this.aggregate = aggregate;
      this.ordering = ordering;
   }

   /**
    * @return aggregate
    */
   public int getAggregate()
   {
      return aggregate;
   }

   protected void setAggregate(int aggregate)
   {
      this.aggregate = aggregate;
   }

   public int getOrdering()
   {
      return ordering;
   }

   protected void setOrdering(int ordering)
   {
      this.ordering = ordering;
   }

   /**
    * method getViewQueryString.
    *
    * @return String
    */
   public String getViewQueryString()
   {
      String propertyName = "*";

      // A null or "*" property stays "*"; anything else becomes "fact." plus
      // getQueryPropertyString, the inherited query form of the property.
      if (this.getProperty() != null && !this.getProperty().equals("*"))
         propertyName = "fact." + this.getQueryPropertyString();

      if (this.aggregate == IQueryParameters.NO_AGGREGATE) // no aggregate
      {
         return propertyName;
      }
      else if (this.aggregate == IQueryParameters.COUNT) // count
      {
         // A count over all rows counts the fact entity itself, whereas QueryUtil would give
         // "count(*)".
         if (propertyName.equals("*"))
            return "count(fact)";

         return "count(distinct " + propertyName + ")";
      }
      else
      {
         // For "*" with code 5 this gives "sum(*)"; an unknown code throws
         // IllegalArgumentException from QueryUtil.
         return QueryUtil.getAggregatePropertyString(propertyName, this.aggregate);
      }
   }

   /**
    * method getOrderingQueryString.
    *
    * @return String
    */
   public String getOrderingQueryString()
   {
      if (this.ordering == IQueryParameters.ASCENDING_ORDER)
         return this.getViewQueryString() + " asc";

      if (this.ordering == IQueryParameters.DESCENDING_ORDER)
         return this.getViewQueryString() + " desc";

      return this.getViewQueryString();
   }

   public boolean hasAggregate()
   {
      return (this.aggregate != IQueryParameters.NO_AGGREGATE);
   }

   public boolean hasOrdering()
   {
      return (this.ordering == IQueryParameters.ASCENDING_ORDER || this.ordering == IQueryParameters.DESCENDING_ORDER);
   }

    protected QueryView clone() {
        try {
            // CloneNotSupportedException is rethrown unchecked, so callers such as
            // QueryParametersImpl.clone need no try block.
            return (QueryView) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new UnsupportedOperationException("could not clone view", ex);
        }
    }

    protected String getIdentifier() {
        // Adds the aggregate code to the inherited identifier, so the same property viewed raw and
        // summed gives identifiers ending in "|0" and "|5".
        return super.getIdentifier() + "|" + getAggregate();
    }

    public String toString() {
        // Uses the raw property without the "fact." prefix; a null property with a non-count
        // aggregate makes QueryUtil throw.
        if (hasAggregate()) {
            return "QueryView: " + QueryUtil.getAggregatePropertyString(getProperty(), getAggregate());
        } else {
            return "QueryView: " + getProperty();
        }
    }   
}
