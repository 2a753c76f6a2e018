/*
 * Keeps the integrated authentication handler for the runner and two maps that the shown code
 * declares but never fills. It also turns an integrated authenticator into a string ID and creates
 * anonymous identities. The handler is set and read through a plain setter and getter, with no
 * null check.
 */
package com.lansadex.runner.authentication;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationService implements IAuthenticationService {
	
	
	/**
	 * Constants 
	 */
	public static final String INTERACTIVE_LOGIN_AUTHENTICATOR_KEY = "com.lansadex.runner.sso.AuthenticationLevelManager.INTERACTIVE_LOGIN_AUTHENTICATOR_KEY";
	
	
	
	
	
	protected IIntegratedAuthenticationHandler integratedAuthenticationHandler = null;
	
	
	
	/**
	 * Maps the unique ID of an integrated authenticator to its authentication level.
	 */
	protected HashMap<String, Integer> authenticatorToLevelMap = new HashMap<String, Integer>();
	
	/**
	 * Keyed by String values, the same kind of value getAuthenticatorID returns.
	 */
	protected Map<String, IIntegratedAuthenticator> integratedAuthenticatorMap = new HashMap<String, IIntegratedAuthenticator>();
	
	/** 
	 * Default constructor
	 */
	public AuthenticationService() {
	}
	
	
	
	/**
	 * Sets the integrated authentication handler.
	 */
	public void setIntegratedAuthenticationHandler(IIntegratedAuthenticationHandler handler) {
		integratedAuthenticationHandler = handler;
	}
	
	
	/**
	 * Returns the {@link IIntegratedAuthenticationHandler} that is used by this instance.
	 */
	public IIntegratedAuthenticationHandler getIntegratedAuthenticationHandler() {
		return integratedAuthenticationHandler;
	}
	
	

	/**
	 * @see IIntegratedAuthenticator
	 */
	public String getAuthenticatorID(IIntegratedAuthenticator integratedAuthenticator) {
		if (integratedAuthenticator == null)
		{
			return null;
		}
		// The ID is the fully qualified class name, so every instance of one authenticator class
		// gets the same ID.
		return integratedAuthenticator.getClass().getName();
	}
	
	/**
	 * @see IRunnerIdentity
	 */
	public IRunnerIdentity createAnonymousRunnerIdentity() {
		// Each call returns a new RunnerIdentity whose username is "anonymous" and whose
		// isAnonymous() is true.
		return new RunnerIdentity();		
	}


}
