/*
 * Implements IPolicy as a fixed, open policy: anonymous access is allowed, the role list is empty,
 * there are no user-group white or black lists and no owning resource, and identity is id 0 with a
 * null name. Setters and persistence calls do nothing, so these answers never change.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.ArrayList;
import java.util.List;

public class PseudoPolicyType implements IPolicy 
{
	
	public String getName()
	{
		return null;
	}

	public void setName(String name)
	{
		
	}

	public String getDescription()
	{
		return null;
	}

	public void setDescription(String description)
	{
		

	}

	public IRunnerResource getOwningResource()
	{
		return null;
	}

	
	public boolean getAllowAnonymous()
	{
		// Hard-coded true; nothing in this class can change it.
		return true;
	}

	public List<String> getAllowedRoles()
	{
		// A new ArrayList on each call, so a caller may modify it freely without affecting later
		// calls.
		return new ArrayList<String>();
	}

	public String getUserGroupWhiteList() 
	{
		return null;
	}

	public String getUserGroupBlackList() 
	{
		return null;
	}

	public void setUserGroupWhiteList(String list)
	{
		
	}	
	
	public void setUserGroupBlackList(String string)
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
