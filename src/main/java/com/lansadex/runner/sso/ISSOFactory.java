/*
 * Creates each SSO service from the input it depends on.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;

/**
 * Creates the SSO module's services, among them the IProxyAuthenticatorManager
 *
 */
public interface ISSOFactory extends IRunnerModuleObjectFactory
{
    /**
     * Needs an ISSOConfig, so the configuration must exist before the session manager is built;
     * the other creators take the application or nothing.
     */
    public IProxyUserSessionManager createProxyUserSessionManager(ISSOConfig ssoConfig);
    public ILoginTrackingService createLoginTrackingService(IRunnerApplication paramIRunnerApplication);
    public IProxyAuthenticatorManager createProxyAuthenticatorManager(IRunnerApplication paramIRunnerApplication);
    public IErrorManager createErrorManager(IRunnerApplication paramIRunnerApplication);
    /**
     * This creator and createPrimaryAuthenticationSSOService take no arguments, so whatever state
     * they need must come from the factory itself.
     */
    public ILoginLifecycle createLoginLifecycle();
    public IPrimaryAuthenticationSSOService createPrimaryAuthenticationSSOService();

}
