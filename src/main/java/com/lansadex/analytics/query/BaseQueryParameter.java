/*
 * Shared base for query parameters and filters: it stores a property name, either plain or
 * qualified as dimension.property, and turns it into the strings used in generated query text. The
 * name is normalized once when it is set: each part missing from the standard dimension or
 * property sets goes through AnalyticsUtil.getCaseInsensitiveString. Later getters split the
 * stored name at its first dot. Equality and hashing both go through getIdentifier, so a subclass
 * that overrides it changes what counts as a duplicate.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.AnalyticsUtil;

import java.util.HashSet;

abstract class BaseQueryParameter {

   /**
    * Static and shared by every instance. Membership decides which names keep their exact spelling
    * and which dimensions skip the _DIM suffix.
    */
   static HashSet<String> standardDimensions = new HashSet<String>();
   static HashSet<String> standardProperties = new HashSet<String>();

   static {
      standardDimensions.add("time");
      standardDimensions.add("user");
      standardProperties.add("id");
      standardProperties.add("eventTypeId");
      standardProperties.add("timeId");
      standardProperties.add("userId");
      standardProperties.add("created");
      standardProperties.add("lastUpdated");
      standardProperties.add("eventDate");
      standardProperties.add("periodStart");
      standardProperties.add("periodEnd");
      standardProperties.add("hourOfDay");
      standardProperties.add("dayOfMonth");
      standardProperties.add("dayNumber");
      standardProperties.add("weekNumberSaturday");
      standardProperties.add("weekNumberSunday");
      standardProperties.add("weekNumberMonday");
      standardProperties.add("monthNumber");
      standardProperties.add("year");
   }

   /**
    * Holds the normalized name produced by setProperty. If the name has no dot, or its only dot is
    * at index 0, it is treated as a plain, non-dimensional property.
    */
   String property;
   /**
    * When set, QueryFilter builds its clause against mapping.<property> instead of the fact
    * column.
    */
   String customMapping;

   /**
    * 
    * Constructor
    */
   protected BaseQueryParameter(final String property) {
      // Calls the overridable setProperty, so a subclass override runs before the subclass's own
      // field initializers.
      setProperty(property);
   }


   /**
    * Returns the property associated with this query parameter.
    * 
    * @return The property associated with this query parameter.
    */
   public String getProperty() {
      return property;
   }


   /**
    * Returns the dimensional property to query in order to get concrete dimension instances.
    * 
    * <p>
    * Example: if this instance represents the dimensional property Gender.Count, this method will return Count
    * </p>
    * 
    * @return The dimensional property or <code>null</code> if this parameter does not represent a dimensional property.
    */
   public String getDimensionProperty() {
      // For example, Gender.Count gives Count, and a name without a dot gives null. It requires a
      // non-null property.
      final int idx = property.indexOf(".");
      if (idx > 0) {
         return property.substring(idx + 1);
      }
      return null;
   }


   /**
    * Unlike getDimensionProperty, this returns false for a null property instead of failing.
    */
   public boolean isDimension() {
      if (property != null) {
         final int idx = property.indexOf(".");
         if (idx > 0) {
            return true;
         }
      }
      return false;
   }


   protected void setProperty(String propertyName) {
      this.property = getCaseInsensitivePropertyString(propertyName);
   }


   /**
    * Splits the name with QueryUtil, normalizes only the non-standard parts and rejoins them, so
    * standard names such as time or year keep their spelling.
    */
   private static String getCaseInsensitivePropertyString(String dimensionPropertyName) {
      String dim = QueryUtil.parseDimensionFromQualifiedPropertyName(dimensionPropertyName);
      String prop = QueryUtil.parsePropertyFromQualifiedPropertyName(dimensionPropertyName);

      if ((dim != null) && !(standardDimensions.contains(dim))) {
         dim = AnalyticsUtil.getCaseInsensitiveString(dim);
      }

      if (!(standardProperties.contains(prop))) {
         prop = AnalyticsUtil.getCaseInsensitiveString(prop);
      }

      return QueryUtil.getDimensionPropertyQualifiedName(dim, prop);
   }


   /**
    * Gender.Count, with Gender non-standard, becomes the normalized Gender followed by _DIM, a dot
    * and the normalized Count. A name under a standard dimension, such as user.id, is returned
    * unchanged, whatever its property part is.
    */
   protected String getQueryPropertyString() {
      final int idx = property.indexOf(".");
      if (idx > 0) {
         if (!standardDimensions.contains(property.substring(0, idx))) {
            return AnalyticsUtil.getCaseInsensitiveString(property.substring(0, idx)) + "_DIM" + "." + getPropertyString(property.substring(idx + 1));
         }
         return property;
      }

      return getPropertyString(property);
   }


   /**
    * Works only for dimensional properties; a plain property throws. Here _DIM is appended before
    * normalization, so Gender becomes the normalized form of Gender_DIM.
    */
   protected String getDimensionQueryString() {
      final int idx = property.indexOf(".");
      if (idx > 0) {
         if (!standardDimensions.contains(property.substring(0, idx))) {
            return AnalyticsUtil.getCaseInsensitiveString(property.substring(0, idx) + "_DIM");
         }
         return property.substring(0, idx);
      }

      throw new UnsupportedOperationException("Cannot call getDimensionQueryString on a non-dimension!");
   }


   /**
    * A qualified name counts as standard when either its dimension part or its property part is
    * standard, so Gender.year is standard.
    */
   protected boolean isStandardProperty() {
      final int idx = property.indexOf(".");
      if (idx > 0) {
         return standardDimensions.contains(property.substring(0, idx)) || standardProperties.contains(property.substring(idx + 1));
      }

      return standardProperties.contains(property);
   }


   protected void setCustomMapping(String mapping) {
      this.customMapping = mapping;
   }


   protected String getCustomMapping() {
      return this.customMapping;
   }


   private String getPropertyString(String property) {
      if (!standardProperties.contains(property)) {
         return AnalyticsUtil.getCaseInsensitiveString(property);
      }
      return property;
   }


   /**
    * Default key for equals and hashCode, so overriding it changes equality for that subclass.
    */
   protected String getIdentifier() {
      return getProperty();
   }


   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }

      if (!(obj instanceof BaseQueryParameter)) {
         return false;
      }

      BaseQueryParameter other = (BaseQueryParameter) obj;
      // Needs a non-null identifier. Parameters of different subclasses that have the same
      // identifier compare equal.
      return other.getIdentifier().equals(this.getIdentifier());
   }


   /**
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode() {
      return getIdentifier().hashCode();
   }
}
