/*
 * Holds a replaceable integrated-authentication handler through a setter and getter, and creates
 * identities for anonymous users.
 */
package com.lansadex.runner.authentication;

public interface IAuthenticationService {

	void setIntegratedAuthenticationHandler(
			IIntegratedAuthenticationHandler integrationAuthHandler);

	IIntegratedAuthenticationHandler getIntegratedAuthenticationHandler();

	IRunnerIdentity createAnonymousRunnerIdentity();

}
