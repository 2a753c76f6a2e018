/*
 * Factory of the authentication services, loaded by name through RunnerFactory.AUTHENTICATION.
 */
package com.lansadex.runner.authentication;

import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IAuthenticationFactory extends IRunnerModuleObjectFactory
{
    IAuthenticationService createAuthenticationService();

    IIntegratedAuthenticationHandler createIntegratedAuthenticationHandler();
}
