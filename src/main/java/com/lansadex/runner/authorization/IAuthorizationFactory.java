/*
 * Factory of the authorization service, loaded by name through RunnerFactory.
 */
package com.lansadex.runner.authorization;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IAuthorizationFactory extends IRunnerModuleObjectFactory
{
	IAuthorizationService createAuthorizationService(IRunnerApplication app);
}
