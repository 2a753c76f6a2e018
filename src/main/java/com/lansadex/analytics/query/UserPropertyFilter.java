/*
 * Filters on a user property value by joining the UserPropertyValue entity and its property to the
 * fact's user. getJoinQueryString produces the from-clause fragment, and getFilterQueryStrings
 * produces the value test plus the join criteria. Both use aliases tagged with the user property
 * index and, when it is set, the filter set index, so several such filters in one query use
 * different aliases. The property is matched by name or, with the long constructor, by numeric id,
 * and the value is bound as a named parameter added to the shared list.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.persist.NamedParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * UserPropertyFilter is special case of QueryFilter. 
 * Is passed down to report builder code to allow query to be constructed appropriately
 * (allows join to be seen)
 */
class UserPropertyFilter extends QueryFilter
{

   /**
    * Alias stems; both methods append "_" plus userPropIndex, and also "_" plus filterSetIndex
    * when it is not negative, so the join and the criteria name the same aliases.
    */
   static final String PROPERTY_ALIAS = "f_property";
   static final String PROPERTY_VALUE_ALIAS = "f_propertyValue";

   private int userPropIndex = 0;
   private boolean useId = false;
   
   /**
    * @param property
    * @param values
    * @param operator
    * @param namedParams
    * @param filterIndex
    * @param userPropertyIndex
    */
   protected UserPropertyFilter(String property, List<Object> values, int operator, List<NamedParameter> namedParams, int filterIndex, int userPropertyIndex)
   {
      super(property, values, operator, namedParams, filterIndex);

      this.userPropIndex = userPropertyIndex;
   }

   /**
    * @param property
    * @param values
    * @param operator
    * @param namedParams
    * @param filterIndex
    * @param userPropertyIndex
    */
   protected UserPropertyFilter(long property, List<Object> values, int operator, List<NamedParameter> namedParams, int filterIndex, int userPropertyIndex)
   {
      super(String.valueOf(property), values, operator, namedParams, filterIndex);

      this.userPropIndex = userPropertyIndex;
      // The id is stored as its decimal string, which Long.valueOf in getFilterQueryStrings parses
      // back.
      this.useId = true;
   }

   public List<String> getFilterQueryStrings()
   {
      String alias = "f_";
      String userPropSuffix = "_" + userPropIndex;
      
      // filterIndex is post-incremented, so each call uses a new parameter name; e.g. filterIndex
      // 3, filterSetIndex 1 and userPropIndex 0 give alias "f_3_1" and suffix "_0_1".
      if (this.filterSetIndex > -1) {
    	  alias = alias + (this.filterIndex++) + "_" + this.filterSetIndex;
    	  userPropSuffix = userPropSuffix + "_" + this.filterSetIndex;
      } else {
    	  alias = alias + (this.filterIndex++); 
      }

      StringBuffer sb = new StringBuffer();
      StringBuffer sbCriteria = new StringBuffer();
            
      // build join criteria
      sbCriteria.append(UserPropertyFilter.PROPERTY_VALUE_ALIAS).append(userPropSuffix);
      // Ties the value row to the fact's user; continuing the example, the criteria read
      // "f_propertyValue_0_1.userId = fact.user.id" and then "and f_property_0_1.name = :f_3_1".
      sbCriteria.append(".userId = fact.user.id");
      sbCriteria.append("\nand ");
      sbCriteria.append(UserPropertyFilter.PROPERTY_ALIAS).append(userPropSuffix);
      
      if (this.useId) 
      {
    	  sbCriteria.append(".id = :").append(alias);
    	  // Every call adds a parameter to the shared list, so two calls bind two parameters.
    	  this.namedParams.add(new NamedParameter(alias, Long.valueOf(this.getProperty())));
      } 
      else
      {
    	  sbCriteria.append(".name = :").append(alias);
    	  this.namedParams.add(new NamedParameter(alias, this.getProperty()));
      }

      // The stored value is trimmed and upper-cased before the inherited getFilterQueryString
      // builds the test against it.
      String propValueParam = "UPPER(TRIM(BOTH FROM " + UserPropertyFilter.PROPERTY_VALUE_ALIAS + userPropSuffix + ".propertyValue))";
      sb.append(this.getFilterQueryString(propValueParam));

      // The value test comes first in the list and the join criteria second.
      ArrayList<String> list = new ArrayList<String>(1);
      list.add(sb.toString());
      list.add(sbCriteria.toString());

      return list;
   }

   public StringBuffer getJoinQueryString()
   {
      // Starts with a comma and a newline so it can follow an earlier from item; with the example
      // suffix it reads "UserPropertyValue f_propertyValue_0_1", then "inner join
      // f_propertyValue_0_1.property f_property_0_1".
      StringBuffer sb = new StringBuffer(",\n");
      String userPropSuffix = "_" + userPropIndex;

      if (this.filterSetIndex > -1) {
    	  userPropSuffix = userPropSuffix + "_" + this.filterSetIndex;
      }

      sb.append("UserPropertyValue").append(" ");
      sb.append(UserPropertyFilter.PROPERTY_VALUE_ALIAS).append(userPropSuffix);
      sb.append("\ninner join ");
      sb.append(UserPropertyFilter.PROPERTY_VALUE_ALIAS).append(userPropSuffix);
      sb.append(".property ");
      sb.append(UserPropertyFilter.PROPERTY_ALIAS).append(userPropSuffix);
  
      return sb;
   }
};
