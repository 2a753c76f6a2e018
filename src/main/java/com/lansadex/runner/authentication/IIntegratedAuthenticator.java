/*
 * Defines a pluggable authenticator for integrated login. init hands it the authentication and
 * security services it works with. hasCompleted tells whether the request already passed the
 * challenge, and authenticate runs the challenge, possibly writing its own headers or status to
 * the response, and returns an identity or null. getType returns a token that must be unique per
 * authenticator, so several authenticators used together can be told apart.
 */
package com.lansadex.runner.authentication;

import com.lansadex.runner.securityservice.ISecurityServiceProxy2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IIntegratedAuthenticator {

	void init(IAuthenticationService authenticationService,
			ISecurityServiceProxy2 securityService);

	/**
	 * Returns true if auth challenge completed. Request should continue as
	 * normal after successful auth challenge.
	 * 
	 * @param req
	 *            - Request to continue for authenticated users.
	 * @return - return true after a successful auth challenge.
	 * 
	 */
	boolean hasCompleted(HttpServletRequest req);

	/**
	 * Returns the runner identity if auth challenge completed. Null is returned if no
	 * authentication challenge occurred or if a user wasn't found. Note:
	 * implementors may read/write other values to the http servlet response
	 * object in order to make their own unique authentication challenge
	 * responses.
	 * 
	 * @param req
	 *            - Request to continue for authenticated users.
	 * @param response
	 *            - Response for the authentication challenge.
	 * @return - return the runner identity after a successful auth challenge else null.
	 */
	IRunnerIdentity authenticate(HttpServletRequest req,
			HttpServletResponse response);

	/**
	 * The type token associated with the integrated authenticator. Must be
	 * Unique to authenticator logic.
	 * 
	 * @return - Useful for differentiating the challenge when multiple
	 *         authenticators are used.
	 */
	IntegratedAuthenticatorType getType();

}
