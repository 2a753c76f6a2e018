/*
 * Root of the dynamic object tree. It wraps each given producer in a DynamicResourceType in
 * iteration order, so constructing it builds the whole resource, pagelet and parameter tree up
 * front. An empty collection yields an empty resource list, and the version is always null.
 */
package com.lansadex.runner.shared.ccf.dynamicobj;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.oracle.technology.products.webcenter.ensemble.ResourcesType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.portlet.client.container.Producer;

public class DynamicResourcesType implements ResourcesType, DynamicObject
{
	private List<ResourceType> m_resources;

	public DynamicResourcesType(Collection<Producer> producers) 
	{		
		m_resources = new ArrayList<ResourceType>();
		
		Iterator<Producer> iter = producers.iterator();
		while (iter.hasNext())
		{
			Producer producer = iter.next();
			DynamicResourceType resource = new DynamicResourceType(producer);
			m_resources.add(resource);					
		}
		
	}

	public void setVersion(String value)
  {
  }

  public String getVersion()
  {
    return null;
  }

  public List getResource()
  {
    return m_resources;
  }
}
