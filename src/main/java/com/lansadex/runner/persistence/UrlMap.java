/*
 * Maps URL prefixes of one kind (a resource's source or destination) to resources, built on first
 * use from the stored resources and then the dynamic (CCF) ones, and kept until clear(). A lookup
 * returns the resource with the longest prefix of the URL (case-sensitive); for equal prefixes a
 * stored resource wins over a dynamic one.
 */
package com.lansadex.runner.persistence;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

abstract class UrlMap
{
	private static final Logger logger = Logger.getLogger("Persistence");
	private final String label;
	private final ExtendedPersistenceService parent;
	/** Prefixes, longest first, with their resources; null until built. */
	private volatile List<Map.Entry<String, ResourceType>> entries = null;

	UrlMap(String label, ExtendedPersistenceService parent)
	{
		this.label = label;
		this.parent = parent;
	}

	protected abstract String getUrl(ResourceType resourceType);

	public void clear()
	{
		entries = null;
	}

	public ResourceType findResource(String url)
	{
		if (url == null)
			return null;
		for (Map.Entry<String, ResourceType> entry : getEntries())
		{
			if (url.startsWith(entry.getKey()))
				return entry.getValue();
		}
		return null;
	}

	private List<Map.Entry<String, ResourceType>> getEntries()
	{
		List<Map.Entry<String, ResourceType>> list = entries;
		if (list != null)
			return list;
		Map<String, ResourceType> map = new LinkedHashMap<String, ResourceType>();
		try
		{
			add(map, parent.getResourceTypes());
		}
		catch (PersistenceException e)
		{
			logger.warning("Cannot map " + label + " of stored resources: " + e);
			return new ArrayList<Map.Entry<String, ResourceType>>();
		}
		try
		{
			if (parent.dynamicResourceHelper != null)
				add(map, parent.dynamicResourceHelper.getResourceTypes());
		}
		catch (Exception e)
		{
			logger.warning("Cannot map " + label + " of dynamic resources: " + e);
		}
		list = new ArrayList<Map.Entry<String, ResourceType>>(map.entrySet());
		list.sort((a, b) -> b.getKey().length() - a.getKey().length());
		entries = list;
		return list;
	}

	private void add(Map<String, ResourceType> map, Collection<ResourceType> resources)
	{
		if (resources == null)
			return;
		for (ResourceType resource : resources)
		{
			String url = resource == null || resource.getConnection() == null ? null : getUrl(resource);
			if (url != null && !map.containsKey(url))
				map.put(url, resource);
		}
	}
}
