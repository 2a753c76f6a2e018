/*
 * Read-only ConnectionType view of a Producer. The destination and the source URI value both come
 * from the producer's id. Every setter discards its argument, so nothing can be overridden after
 * construction. All three rewrite flags always report false.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.ConnectionType;
import com.oracle.technology.products.webcenter.ensemble.UriWithTimeoutType;

import oracle.portlet.client.container.Producer;

public class DynamicConnectionType implements ConnectionType, DynamicObject
  {
    private Producer m_producer;
    private DynamicUriWithTimeoutType m_sourceUri;

    public DynamicConnectionType(Producer producer)
      {
        m_producer = producer;
        // Created once here, so every getSource call returns the same instance; its value is also
        // read from the producer id.
        m_sourceUri = new DynamicUriWithTimeoutType(producer);
      }

    public void setDestination(String value)
      {
      }

    public String getDestination()
      {
        return m_producer.getId();
      }

    public void setSource(UriWithTimeoutType value)
      {
      }

    public UriWithTimeoutType getSource()
      {
        return m_sourceUri;
      }

    public void setUrlrewrite(boolean value)
      {
      }

    public boolean isUrlrewrite()
      {
        return false;
      }

    public void setDhtmlrewrite(boolean value)
      {
      }

    public boolean isDhtmlrewrite()
      {
        return false;
      }

    public void setAsyncrewrite(boolean value)
      {
      }

    public boolean isAsyncrewrite()
      {
        return false;
      }
  }
