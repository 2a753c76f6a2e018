/*
 * Identifies one offered portlet by library and name, both computed through CCFUtil on every get
 * call; the setters ignore their input.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.PageletIdentifierType;
import com.lansadex.runner.shared.ccf.CCFUtil;

import oracle.portlet.client.container.Portlet;

public class DynamicPageletIdentifierType implements PageletIdentifierType, DynamicObject
{
  private Portlet m_portlet;

  public DynamicPageletIdentifierType(Portlet portlet)
  {
    m_portlet = portlet;
  }

  public void setLibrary(String value)
  {
  }

  public String getLibrary()
  {
    // The library depends only on the producer's short id after cleanUpName, so all portlets of
    // one producer share a library.
    String producerId = CCFUtil.getProducerShortId(m_portlet.getProducer()
        .getId());
    String libName = CCFUtil.cleanUpName(producerId);

    return libName;
  }

  public void setName(String value)
  {
  }

  public String getName()
  {
    // The name combines the portlet's name with the core id derived from its portlet id.
    return CCFUtil.convertNameToId(m_portlet.getName(), CCFUtil.getOfferedPortletCoreId(m_portlet.getId()));
  }
}
