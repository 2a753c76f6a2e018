/*
 * Creates the authorization service that follows each resource's stored policy.
 */
package com.lansadex.runner.authorization;

import com.lansadex.runner.IRunnerApplication;

public class AuthorizationFactory implements IAuthorizationFactory
{
	public IAuthorizationService createAuthorizationService(IRunnerApplication app)
	{
		return new AuthorizationService();
	}
}
