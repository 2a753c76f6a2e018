/*
 * Declares the two request checks that container-delegated login needs: reading the container user
 * name, and detecting that the container-protected URL was reached without the container
 * authenticating.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import javax.servlet.http.HttpServletRequest;

/**
 * ContainerAuthenticationServiceUtility implements both checks from the request's user principal
 * and the container_sso_status parameter.
 */
public interface IContainerAuthenticationServiceUtility {
	
	/**
	 * Utility method to determine if the current request represents a user that was redirected to a
	 * container-authentication enabled URL but container authentication was not active. This should
	 * be treated as an error by the integration application; they need to protect the container
	 * login URL at the Appserver.
	 */
	boolean hasContainerAuthenticationAttemptedAndFailed(HttpServletRequest request);
	
	/**
	 * This utility method will retrieve information from the servlet request to determine the username of the user. If container authentication is not active, then null is returned.
	 * In that case, Ensemble container-authenticated capability cannot be used and a different Ensemble login method must be used
	 * 
	 * @return Either null, or the userId value of the container-authenticated user.
	 */
	String retrieveAuthenticationInformationFromAppServerContainer(HttpServletRequest request);

}
