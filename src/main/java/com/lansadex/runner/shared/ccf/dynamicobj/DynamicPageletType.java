/*
 * Presents one offered portlet as a pagelet. The identifier and parametrization objects are built
 * once in the constructor from the same portlet, and the parametrization reads the portlet's
 * public parameter definitions at that point. The URL suffix and description are read from the
 * portlet on every call. Setters are no-ops, and the other properties report fixed defaults: no
 * preference editor, clippers, default view or last-modified data, and never disabled or
 * inline-refreshed.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.PageletIdentifierType;
import com.oracle.technology.products.webcenter.ensemble.PageletParametrizationType;
import com.oracle.technology.products.webcenter.ensemble.PageletType;
import com.oracle.technology.products.webcenter.ensemble.PrefEditorType;
import com.lansadex.runner.shared.ccf.CCFUtil;

import java.util.Collections;
import java.util.List;

import oracle.portlet.client.container.Portlet;

public class DynamicPageletType implements PageletType, DynamicObject
{
  private Portlet m_portlet;
  private DynamicPageletIdentifierType m_id;
  private DynamicPageletParametrizationType m_params;
  
  public DynamicPageletType(Portlet portlet)
  {
    m_portlet = portlet;
    m_id = new DynamicPageletIdentifierType(portlet);
    m_params = new DynamicPageletParametrizationType(portlet);
  }

  public void setIdentifier(PageletIdentifierType value)
  {
  }

  public PageletIdentifierType getIdentifier()
  {
    return m_id;
  }

  public void setUrlsuffix(String value)
  {    
  }

  public String getUrlsuffix()
  {
    // The suffix is the offered portlet's short id, which CCFUtil derives from the full portlet
    // id.
    return CCFUtil.getOfferedPortletShortId(m_portlet.getId());
  }

  public void setInlinerefresh(boolean value)
  {
  }

  public boolean isInlinerefresh()
  {
    return false;
  }

  public void setPrefeditor(PrefEditorType value)
  {
  }

  public PrefEditorType getPrefeditor()
  {
    return null;
  }

  public void setClipper(List clippers)
  {
  }

  public List getClipper()
  {
    // The list is immutable and empty, so callers cannot add clippers through it.
    return Collections.emptyList();
  }

  public void setParametrization(PageletParametrizationType value)
  {
  }

  public PageletParametrizationType getParametrization()
  {
    return m_params;
  }

  public void setDescription(String value)
  {
  }

  public String getDescription()
  {
    return m_portlet.getDefaultDescription();
  }

  public void setDisabled(boolean value)
  { 
  }

  public boolean isDisabled()
  {
    return false;
  }

  public void setLastmodifiedby(String value)
  {
  }

  public String getLastmodifiedby()
  {
    return null;
  }

  public void setLastmodified(long value)
  {
  }

  public long getLastmodified()
  {
    // Always 0, because no modification time is kept for these objects.
    return 0;
  }

  public void setDefaultview(String value)
  {
  }

  public String getDefaultview()
  {
    return null;
  }
}
