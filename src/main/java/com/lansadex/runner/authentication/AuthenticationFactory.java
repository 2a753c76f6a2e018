/*
 * Default authentication factory. The integrated handler takes the application from
 * ApplicationService and needs its proxy authenticator manager, which PTApplication creates first.
 */
package com.lansadex.runner.authentication;

import com.lansadex.runner.authentication.integrated.IntegratedAuthenticationHandler;

public class AuthenticationFactory implements IAuthenticationFactory
{
    public IAuthenticationService createAuthenticationService()
    {
        return new AuthenticationService();
    }

    public IIntegratedAuthenticationHandler createIntegratedAuthenticationHandler()
    {
        return new IntegratedAuthenticationHandler();
    }
}
