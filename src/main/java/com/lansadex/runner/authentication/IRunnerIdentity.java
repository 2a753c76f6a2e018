/*
 * Describes a runner user, authenticated or anonymous: a username shared between modules, plus
 * optional login and SAML tokens that are null when not available.
 */
package com.lansadex.runner.authentication;

public interface IRunnerIdentity
{
	/**
	 * Get the minimal user representation (typically, the username) to be shared with other modules.
	 * @return
	 */
	public String getUsername();
	
	/**
	 * Get login token for user, if available.
	 * @return String login token, or null if not available
	 */
	String getLoginToken();

	/**
	 * 
	 * @return saml token, if available.
	 */
	String getSAMLLoginToken();
	
	/**
	 * 
	 * @return true if the user is anonymous
	 */
	boolean isAnonymous();
}
