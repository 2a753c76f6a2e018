/*
 * Holds one pagelet parameter's name, description, type and whether it is required, with no
 * setters to change them after construction. EnsembleRestClient creates one per parameter element,
 * and Pagelet.getAbstract prints them.
 */
package com.oracle.ensemble.api.ensemble;

public class PageletParameter 
{
  private String m_name;
  private String m_description;
  private String m_type;
  private boolean m_mandatory;
  
  public PageletParameter(String name, String description, String type, boolean isMandatory)
  {
    m_name = name;
    m_description = description;
    m_type = type;
    m_mandatory = isMandatory;
  }
  
  public String getName()
  {
    return m_name;
  }
  
  public String getDescription()
  {
    return m_description;
  }
  
  public String getType()
  {
    return m_type;
  }
  
  public boolean isMandatory()
  {
    return m_mandatory;
  }
  
  
  /**
   * Returns only the name, so a list of parameters prints as their names.
   */
  public String toString()
  {
    return m_name;
  }

}
