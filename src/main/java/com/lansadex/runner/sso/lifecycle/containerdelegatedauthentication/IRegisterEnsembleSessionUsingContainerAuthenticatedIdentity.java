/*
 * Declares how container-delegated login checks for an identity on the request and turns a
 * container user name into a logged-in session.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

import javax.servlet.http.HttpServletRequest;

public interface IRegisterEnsembleSessionUsingContainerAuthenticatedIdentity {
	
	/**
	 * If an appserver security token is found on the request, then this will return true; otherwise false
	 */
	boolean containerDelegatedIdentityFound(HttpServletRequest request);
	
	/**
	 * The caller passes the name it read after containerDelegatedIdentityFound returned true.
	 */
	void registerSecuritySessionFromContainerAuthenticatedUser(String username, ISSORequestResponseParameter ssoParameter);

}
