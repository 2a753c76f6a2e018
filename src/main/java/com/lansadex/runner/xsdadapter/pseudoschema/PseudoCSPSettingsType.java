/*
 * Implements IResourceCSPSettings without state: the login token is never sent, both
 * preference-name lists are empty, identity is id 0 with a null name, and every setter and
 * persistence call does nothing, so written settings are never read back.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IResourceCSPSettings;

import java.util.Collections;
import java.util.List;

public class PseudoCSPSettingsType implements IResourceCSPSettings 
{
	

	public boolean isSendLoginToken() 
	{
		return false;
	}

	public void setSendLoginToken(boolean sendLoginToken) 
	{
		
	}

	public List<String> getUserInfoPrefNames() 
	{
		// An immutable empty list: adding to it throws UnsupportedOperationException, and
		// setUserInfoPrefNames discards its argument.
		return Collections.emptyList();
	}

	public void setUserInfoPrefNames(List<String> userInfoPrefNames) 
	{
		
	}

	public List<String> getSessionPrefNames() 
	{
		return Collections.emptyList();
	}

	public void setSessionPrefNames(List<String> sessionPrefNames) 
	{
		
	}

	public void init(IRunnerApplication app) 
	{
	
	}

	public boolean HasBeenInitialized() 
	{
		return false;
	}

	public int getId() 
	{
		return 0;
	}

	public String getName() 
	{
		return null;
	}

	public void save() 
	{
	
	}

	public void delete() 
	{
		
	}

	 public IPersistentObject merge() 
	 {
		return null;
	 }
}
