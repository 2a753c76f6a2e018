/*
 * URI holder whose value is read from the producer's id on every call. getTimeout always returns
 * null, and both setters ignore their input.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.UriWithTimeoutType;

import oracle.portlet.client.container.Producer;

public class DynamicUriWithTimeoutType implements UriWithTimeoutType, DynamicObject
{
  private Producer m_producer;

  public DynamicUriWithTimeoutType(Producer producer)
  {
    m_producer = producer;
  }

  public void setValue(String value)
  {
  }

  public String getValue()
  {    
    return m_producer.getId();
  }

  public void setTimeout(String value)
  {
  }

  public String getTimeout()
  {
    return null;
  }
}
