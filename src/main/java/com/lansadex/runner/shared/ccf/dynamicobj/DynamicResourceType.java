/*
 * Turns one Producer into a resource. The constructor builds a policy, a connection, and one
 * pagelet per offered portlet, while the name is recomputed from the producer on each call. The
 * type is fixed to the CCF producer type. Setters discard their input. Auto-login, drop-header,
 * CSP settings and description are null, and injectors, parsers and files are immutable empty
 * lists.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.AutoLoginType;
import com.oracle.technology.products.webcenter.ensemble.CSPSettingsType;
import com.oracle.technology.products.webcenter.ensemble.ConnectionType;
import com.oracle.technology.products.webcenter.ensemble.DropHeaderType;
import com.oracle.technology.products.webcenter.ensemble.PolicyType;
import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.lansadex.runner.shared.ProducerTypeEnum;
import com.lansadex.runner.shared.ccf.CCFUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.portlet.client.container.Portlet;
import oracle.portlet.client.container.Producer;

public class DynamicResourceType implements ResourceType, DynamicObject
{
  private Producer m_producer;
  private DynamicPolicyType m_policy;
  private DynamicConnectionType m_connection;
  private List<DynamicPageletType> m_pagelets;

  /**
   * Package-private; DynamicResourcesType creates one of these for each producer.
   */
  DynamicResourceType(Producer producer)
  {
    m_producer = producer;
    m_policy = new DynamicPolicyType();
    m_connection = new DynamicConnectionType(producer);
    m_pagelets = new ArrayList<DynamicPageletType>();

    // Offered portlets are read only once, here, and each pagelet builds its own identifier and
    // parameter list. The pagelet list never changes after construction, and its cost grows with
    // the number of portlets and parameters.
    Iterator portletIter = m_producer.getOfferedPortlets();
    while (portletIter.hasNext())
    {
      Portlet portlet = (Portlet) portletIter.next();

      DynamicPageletType pagelet = new DynamicPageletType(portlet);
      m_pagelets.add(pagelet);
    }
  }

  public void setName(String value)
  {
  }

  public String getName()
  {
    // The name is the producer's name passed through cleanUpName, the same clean-up that each
    // pagelet identifier applies to its library name.
    return CCFUtil.cleanUpName(m_producer.getName());
  }

  public void setType(String value)
  {
  }

  public String getType()
  {
    return ProducerTypeEnum.CCF.toString();
  }

  public void setConnection(ConnectionType value)
  {
  }

  public ConnectionType getConnection()
  {
    return m_connection;
  }

  public void setPolicy(PolicyType value)
  {
  }

  public PolicyType getPolicy()
  {
    return m_policy;
  }

  public void setAutologin(AutoLoginType value)
  {
  }

  public AutoLoginType getAutologin()
  {
    return null;
  }

  public void setDropheader(DropHeaderType value)
  {
  }

  public DropHeaderType getDropheader()
  {
    return null;
  }

  public void setCspsettings(CSPSettingsType value)
  {
  }

  public CSPSettingsType getCspsettings()
  {
    return null;
  }

  public List getPagelet()
  {
    return m_pagelets;
  }

  public List getInjector()
  {
    return Collections.emptyList();
  }

  public void setDescription(String value)
  {
  }

  public String getDescription()
  {
    return null;
  }

  public List getParser()
  {
    return Collections.emptyList();
  }

  public List getFile()
  {
    return Collections.emptyList();
  }
}
