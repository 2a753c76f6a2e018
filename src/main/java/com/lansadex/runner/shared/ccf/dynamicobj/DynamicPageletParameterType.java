/*
 * Exposes one public parameter definition of a portlet as a pagelet parameter. Name, data type and
 * description are read from the definition on each call, while transport is a fixed constant and
 * required is always false. Setters discard their input.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.PageletParameterType;

import oracle.portlet.client.container.PublicParameterDef;

public class DynamicPageletParameterType implements PageletParameterType, DynamicObject
{

  private PublicParameterDef m_def;

  /**
   * Package-private: DynamicPageletParametrizationType creates these from a portlet's public
   * parameter definitions.
   */
  DynamicPageletParameterType(PublicParameterDef def)
  {
    m_def = def;
  }

  public void setTransport(String value)
  {
  }

  public String getTransport()
  {
    return "httprequestparam";
  }

  public void setName(String value)
  {
  }

  public String getName()
  {
    return m_def.getName();
  }

  public void setDatatype(String value)
  {
  }

  public String getDatatype()
  {
    return m_def.getType();
  }

  public void setRequired(boolean value)
  {
  }

  public boolean isRequired()
  {
    return false;
  }

  public void setDescription(String value)
  {
  }

  public String getDescription()
  {
    return m_def.getHint();
  }
}
