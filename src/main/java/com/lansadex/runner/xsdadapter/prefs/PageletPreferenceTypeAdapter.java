/*
 * Extends the base adapter so a PageletPreferenceType also answers pagelet, user and context
 * accessors, each forwarding to the wrapped object. Name and value go through the base class,
 * which holds the same instance, so all six properties read and write one shared object.
 */
package com.lansadex.runner.xsdadapter.prefs;

import com.oracle.technology.products.webcenter.ensemble.PageletPreferenceType;
import com.lansadex.runner.pagelets.preferences.IPageletPreference;

public class PageletPreferenceTypeAdapter extends BasePreferenceTypeAdapter implements
		IPageletPreference 
{
	/**
	 * The same object as the base class field, kept under its narrower type so the pagelet, user
	 * and context accessors need no cast.
	 */
	private PageletPreferenceType m_pageletPrefType;
	
	public PageletPreferenceTypeAdapter(PageletPreferenceType prefType) 
	{
		super(prefType);
		m_pageletPrefType = prefType;
	}

	

	public String getPageletName() 
	{
		return m_pageletPrefType.getPagelet();
	}

	public void setPageletName(String pageletName) 
	{
		m_pageletPrefType.setPagelet(pageletName);
	}


	public String getUserName() 
	{
		return m_pageletPrefType.getUser();
	}

	public void setUserName(String userName) 
	{
		m_pageletPrefType.setUser(userName);
	}
	
	public String getContextName() 
	{
		return m_pageletPrefType.getContext();
	}



	public void setContextName(String contextName) 
	{
		m_pageletPrefType.setContext(contextName);		
	}

}
