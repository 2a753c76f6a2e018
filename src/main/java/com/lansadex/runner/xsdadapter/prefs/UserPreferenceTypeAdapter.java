/*
 * Adapts a UserPreferenceType to IUserPreference by adding a user-name accessor that forwards to
 * the wrapped object; name and value go through the base adapter, which holds the same instance.
 */
package com.lansadex.runner.xsdadapter.prefs;

import com.oracle.technology.products.webcenter.ensemble.UserPreferenceType;
import com.lansadex.runner.pagelets.preferences.IUserPreference;

public class UserPreferenceTypeAdapter extends BasePreferenceTypeAdapter
		implements IUserPreference 
{
	private UserPreferenceType m_userPrefType;
	
	public UserPreferenceTypeAdapter(UserPreferenceType prefType) 
	{
		super(prefType);
		m_userPrefType = prefType;
	}

	

	public String getUserName() 
	{
		return m_userPrefType.getUser();
	}

	public void setUserName(String userName) 
	{
		m_userPrefType.setUser(userName);
	}
	
	
}
