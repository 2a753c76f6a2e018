/*
 * Wraps a generated BasePreferenceType so it can serve as an IBasePreference, forwarding every
 * name and value read and write straight to the wrapped object, which holds all the state.
 */
package com.lansadex.runner.xsdadapter.prefs;

import com.oracle.technology.products.webcenter.ensemble.BasePreferenceType;
import com.lansadex.runner.pagelets.preferences.IBasePreference;

public class BasePreferenceTypeAdapter implements IBasePreference 
{
	/**
	 * Set once in the constructor and dereferenced by every accessor, so a null argument fails on
	 * the first call rather than at construction.
	 */
	private BasePreferenceType m_prefType;
	
	public BasePreferenceTypeAdapter(BasePreferenceType prefType)
	{
		super();
		m_prefType = prefType;
	}
	
	public BasePreferenceType getUnderlyingPrefObject()
	{
		return m_prefType;
	}
	
	public String getName()
	{
		return m_prefType.getName();
	}

	public String getValue()
	{
		return m_prefType.getValue();
	}
	
	public void setName(String name) 
	{
		m_prefType.setName(name);
	}

	public void setValue(String value) 
	{
		m_prefType.setValue(value);
	}	
}
