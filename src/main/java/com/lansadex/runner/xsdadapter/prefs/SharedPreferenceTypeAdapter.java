/*
 * Adapts a SharedPreferenceType to ISharedPreference: pagelet and context calls forward to the
 * wrapped object, while name and value go through the base adapter over the same instance, so no
 * state lives here.
 */
package com.lansadex.runner.xsdadapter.prefs;

import com.oracle.technology.products.webcenter.ensemble.SharedPreferenceType;
import com.lansadex.runner.pagelets.preferences.ISharedPreference;

public class SharedPreferenceTypeAdapter extends BasePreferenceTypeAdapter implements ISharedPreference 
{
	/**
	 * Narrower-typed alias of the object handed to the base constructor.
	 */
	private SharedPreferenceType m_sharedPrefType;
	
	public SharedPreferenceTypeAdapter(SharedPreferenceType prefType) 
	{
		super(prefType);
		m_sharedPrefType = prefType;
	}

		
	public String getPageletName() 
	{
		return m_sharedPrefType.getPagelet();
	}

	public void setPageletName(String pageletName) 
	{
		m_sharedPrefType.setPagelet(pageletName);		
	}

	public String getContextName() 
	{
		return m_sharedPrefType.getContext();
	}

	public void setContextName(String contextName) 
	{
		m_sharedPrefType.setContext(contextName);		
	}

}
