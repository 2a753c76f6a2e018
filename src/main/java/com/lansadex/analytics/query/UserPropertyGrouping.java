/*
 * Groups results by the value of one user property. getGroupingQueryString names the value column
 * under fixed aliases, and getFilterQueryString restricts the joined property by name or by
 * numeric id, adding the bound value to the namedParams list it shares with the
 * QueryParametersImpl that created it.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.persist.NamedParameter;

import java.util.List;

class UserPropertyGrouping extends QueryGrouping
{
   static final String PROPERTY_ALIAS = "g_property"; 
   static final String PROPERTY_VALUE_ALIAS = "g_propertyValue";
   
   /**
    * Taken from the owner's filterIndex counter at creation, so its parameter name f_<filterIndex>
    * differs from the others drawn from that counter.
    */
   int filterIndex = 0;
   List<NamedParameter> namedParams = null;
   private boolean useId = false;

   protected UserPropertyGrouping(String property, List<NamedParameter> namedParams, int filterIndex)
   {
      super(property);
      
      this.filterIndex = filterIndex;
      this.namedParams = namedParams;
   }

   protected UserPropertyGrouping(long propertyId, List<NamedParameter> namedParams, int filterIndex)
   {
      // Stored as a decimal string, which Long.valueOf in getFilterQueryString parses back.
      super(String.valueOf(propertyId));
      
      this.filterIndex = filterIndex;
      this.namedParams = namedParams;
      this.useId = true;
   }

   protected UserPropertyGrouping(String property, boolean includeInSelect, List<NamedParameter> namedParams, int filterIndex)
   {
      super(property);
      
      this.includeInSelect = includeInSelect;
      this.filterIndex = filterIndex;
      this.namedParams = namedParams;
   }

   public String getGroupingQueryString()
   {
      // No index suffix is added, unlike in UserPropertyFilter, so every instance uses the same
      // alias.
      return UserPropertyGrouping.PROPERTY_VALUE_ALIAS + ".propertyValue";
   }

   public String getFilterQueryString()
   {
      // E.g. filterIndex 2 with matching by name gives "g_property.name = :f_2"; each call adds
      // another parameter to the shared list.
      String alias = "f_" + this.filterIndex;

      StringBuffer sb = new StringBuffer();
      sb.append(UserPropertyGrouping.PROPERTY_ALIAS);
 
      if (this.useId) 
      {
    	  sb.append(".id = :").append(alias);
    	  this.namedParams.add(new NamedParameter(alias, Long.valueOf(this.getProperty())));
      } 
      else
      {
    	  sb.append(".name = :").append(alias);
    	  this.namedParams.add(new NamedParameter(alias, this.getProperty()));
      }

      return sb.toString();
   }
}
