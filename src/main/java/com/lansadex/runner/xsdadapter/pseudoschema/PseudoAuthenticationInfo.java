/*
 * Implements IResourceAuthenticationInfo without keeping any state: every getter returns a fixed
 * answer (not a login resource, auto-login not disabled, level 0, no logout patterns, no resource,
 * id 0, null name), and every setter, adder and persistence call does nothing. Anything written
 * through it is lost, and a later read still returns the fixed answer.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.Collections;
import java.util.List;

/**
 * A dummy class used as a place-holder for fields of a Runner object.
 */
public class PseudoAuthenticationInfo implements IResourceAuthenticationInfo 
{
	

	/** {@inheritDoc} */
	public boolean isLoginResource()
	{
		return false;
	}

	/** {@inheritDoc} */
	public boolean getIsAutoLoginDisabled()
	{
		return false;
	}
	

	/** {@inheritDoc} */
	public int getRequiredAuthenticationLevel()
	{
		return 0;
	}

	/** {@inheritDoc} */
	public List<String> getInternalLogoutURLPatterns()
	{
		// Collections.emptyList is immutable, so a caller that adds to the returned list gets
		// UnsupportedOperationException, while addInternalLogoutURLPattern silently ignores its
		// argument.
		return Collections.emptyList();
	}
	
	

	/** {@inheritDoc} */
	public void setRequiredAuthenticationLevel(int authenticationLevel)
	{

	}
	
	

	public void setIsLoginResource(boolean loginResource)
	{
		
	}

	public void setIsAutoLoginDisabled(boolean bDisabled) 
	{
		
	}

	public void addInternalLogoutURLPattern(String logoutURLPattern) 
	{

	}

	public void removeInternalLogoutURLPattern(String logoutURLPattern)
	{
		
	}

	public void setInternalLogoutURLPatterns(List<String> logoutURLPatterns) 
	{

	}

	public void setResource(IRunnerResource _parent) 
	{

	}

	public IRunnerResource getResource() 
	{
		// Null even after setResource, since setResource stores nothing.
		return null;
	}

	/** {@inheritDoc} */
	public void init(IRunnerApplication app)
	{

	}

	/** {@inheritDoc} */
	public boolean HasBeenInitialized()
	{
		// Always false, because init records nothing.
		return false;
	}

	/** {@inheritDoc} */
	public int getId()
	{
		return 0;
	}

	/** {@inheritDoc} */
	public String getName()
	{
		return null;
	}


	/** {@inheritDoc} */
	public void save() 
	{
		
	}

	/** {@inheritDoc} */
	public void delete() 
	{
		
	}

	/** {@inheritDoc} */
	public IPersistentObject merge()
	{
		return null;
	}

}
