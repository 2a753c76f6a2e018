/*
 * A single filter condition that turns a property, an operator code and its values into clause
 * text with named placeholders, appending the matching NamedParameter objects to a list shared
 * with its creator. getFilterQueryString chooses the source: a non-blank custom filter string
 * verbatim, otherwise the fact column from BaseQueryParameter, or mapping.<property> when a custom
 * mapping is set. Placeholder names come from filterIndex and filterSetIndex, so filters writing
 * to the same list need distinct index pairs.
 */
package com.lansadex.analytics.query;

import com.lansadex.analytics.core.persist.NamedParameter;

import java.util.Date;
import java.util.List;

/**
 * A filter is an expression that compares a property to a value / collection of values for which we are
 * interested in getting results.
 * 
 *
 */
class QueryFilter extends BaseQueryParameter implements Cloneable {

  /**
   * Operator code from IQueryFilterSet; 0 means a range when two values are held.
   */
  int operator = IQueryFilterSet.NO_OPERATOR;
  int filterIndex = 0;
  /**
   * -1 means no filter set suffix is added to the alias.
   */
  int filterSetIndex = -1;
  List<Object> values;
  /**
   * Shared with the creator, not owned by this filter; every rendering call appends to it.
   */
  List<NamedParameter> namedParams = null;
  String customFilter = null;

  /**
   * 
   * Constructor
   * 
   * @param propertyName The qualified property to which to relate the filter values
   * @param values The List of values
   * @param operator The operator. See static fields in {@link IQueryFilterSet} for supported operators.
   * @param namedParams The list that receives the named parameters of this filter
   * @param filterIndex The index used to build the parameter aliases
   */
  protected QueryFilter(final String propertyName, final List<Object> values, final int operator, List<NamedParameter> namedParams, int filterIndex) {
    super(propertyName);
    // Requires a non-empty list because every operator reads at least values.get(0).
    if (values == null || values.size() == 0) {
      throw new IllegalArgumentException("Specified a null or empty value list for filter '" + propertyName + "'");
    }
    this.values = values;
    this.operator = operator;
    this.filterIndex = filterIndex;
    this.namedParams = namedParams;
  }

  protected QueryFilter(final String customFilter) {
	  super(null);
	  this.setCustomFilter(customFilter);
  }

  public String getFilterQueryString() {
	  // A whitespace-only custom filter counts as absent and falls through to the property path.
	  if (customFilter != null && customFilter.trim().length() > 0) {
		  return customFilter;
	  }
	  
	  if (customMapping == null) {
		  return getFilterQueryString("fact." + getQueryPropertyString());
	  }
	  
	  // Uses the stored property as is, without the _DIM suffix or case handling of
	  // getQueryPropertyString.
	  return getFilterQueryString("mapping." + getProperty());	  
  }

  protected String getFilterQueryString(String propertyName) {

    String alias;
    StringBuffer q = new StringBuffer(propertyName);
    // filterIndex 2 with filterSetIndex 1 gives the alias f_2_1; with filterSetIndex -1 it stays
    // f_2.
    alias = "f_" + this.filterIndex;

    if (this.filterSetIndex > -1) {
      alias = alias + "_" + this.filterSetIndex;
    }

    // Single-value operators bind only values.get(0), and any further values are ignored.
    if (operator == IQueryFilterSet.EQUALS) {
      q.append(" = :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);
    } else if (this.operator == IQueryFilterSet.NOT_EQUALS) {
      q.append(" <> :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);
    } else if (this.operator == IQueryFilterSet.LESS) {
      q.append(" < :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);
    } else if (this.operator == IQueryFilterSet.LESS_OR_EQUAL) {
      q.append(" <= :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);

    }

    else if (this.operator == IQueryFilterSet.GREATER) {
      q.append(" > :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);
    } else if (this.operator == IQueryFilterSet.GREATER_OR_EQUAL) {
      q.append(" >= :").append(alias);
      addNamedParameter(namedParams, values.get(0), alias);

    } else if (this.operator == IQueryFilterSet.CONTAINS || this.operator == IQueryFilterSet.NOT_CONTAINS) {

      if (this.operator == IQueryFilterSet.CONTAINS) {
        q.append(" like :").append(alias);
      } else {
        q.append(" not like :").append(alias);
      }
      // The value is concatenated into a String, so an Integer 5 is bound as %5%. The like-based
      // operators always bind a String.
      addNamedParameter(namedParams, "%" + values.get(0) + "%", alias);
    } else if (this.operator == IQueryFilterSet.STARTS_WITH || this.operator == IQueryFilterSet.ENDS_WITH) {

      q.append(" like :").append(alias);
      if (this.operator == IQueryFilterSet.STARTS_WITH) {
        addNamedParameter(namedParams, values.get(0) + "%", alias);
      } else {
        addNamedParameter(namedParams, "%" + values.get(0), alias);
      }
    } else {
      if (this.operator == IQueryFilterSet.IN || this.operator == IQueryFilterSet.NOT_IN) {

        if (this.operator == IQueryFilterSet.IN) {

          q.append(" in (");
        } else {
          q.append(" not in (");
        }
        // Each value gets its own placeholder, so three values with alias f_2 render as in
        // (:f_2_0,:f_2_1,:f_2_2).
        int i = 0;
        boolean isFirst = true;
        for (Object value : values) {

          String valAlias = alias + "_" + i++;
          if (!isFirst) {
            q.append(",");
          } else {
            isFirst = false;
          }
          q.append(":").append(valAlias);
          addNamedParameter(namedParams, value, valAlias);
        }
        q.append(")");
      } else if (this.operator == IQueryFilterSet.NO_OPERATOR && values.size() == 2) {

        // Range filter: the two values are the inclusive lower and upper bounds
        String valAlias1 = alias + "_0";
        String valAlias2 = alias + "_1";
        // With alias f_0 and values 10 and 20, this gives fact.p >= :f_0_0 and fact.p <= :f_0_1.
        q.append(" >= :").append(valAlias1).append(" and ").append(propertyName).append(" <= :").append(valAlias2);

        addNamedParameter(namedParams, values.get(0), valAlias1);
        addNamedParameter(namedParams, values.get(1), valAlias2);

      } else {

        // Reached for unknown codes, and for NO_OPERATOR with a value count other than two.
        throw new IllegalArgumentException("Unknown operator specified: " + this.operator);
      }
    }
    // Every call appends its bindings again, so rendering the same filter twice into one list
    // duplicates them.
    return q.toString();
  }

  public int getOperator() {
    return operator;
  }

  public List<Object> getValues() {
    return values;
  }

  public String getCustomFilter() {
	  return customFilter;
  }

  @Override
  protected QueryFilter clone() {
    try {
      return (QueryFilter) super.clone();
    } catch (final CloneNotSupportedException ex) {
      throw new UnsupportedOperationException("could not clone filter", ex);
    }
  }

  protected void setOperator(final int operator) {
    this.operator = operator;
  }

  protected void setValues(final List<Object> values) {
    this.values = values;
  }

  protected void setFilterSetIndex(final int index) {
    this.filterSetIndex = index;
  }
  
  protected void setCustomFilter(String customFilter) {
	  this.customFilter = customFilter;
  }

  /**
   * Only Integer, Long, String, Float, Double, Date and Boolean are bound, and the branches differ
   * only in the type test. A null value or any other type throws IllegalArgumentException.
   */
  private void addNamedParameter(final List<NamedParameter> namedParams, final Object value, final String alias) {
    if (value == null) {
      throw new IllegalArgumentException("One of the values specified for filter '" + this.getProperty() + "' is null!");
    } else if (value instanceof Integer) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof Long) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof String) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof Float) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof Double) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof Date) {
      namedParams.add(new NamedParameter(alias, value));
    } else if (value instanceof Boolean) {
      namedParams.add(new NamedParameter(alias, value));
    } else {
      throw new IllegalArgumentException("unknown type! " + value.getClass());
    }
  }

}
