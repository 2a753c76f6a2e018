/*
 * Builds the SSO collaborators a runner application needs. Each method creates a new object on
 * every call and caches nothing, so callers own what they get back. Most methods just pass the
 * application or the SSO config to a constructor. createPrimaryAuthenticationSSOService wires a
 * small object graph: a container-delegated authentication service, set up to redirect users to
 * the container and then register a session from the identity the container returns, is passed
 * with a redirection utility and a logout service into the primary authentication service.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.servlet.ISSORedirectionServletUtility;
import com.lansadex.runner.impl.servlet.SSORedirectionServletUtility;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.sso.authentication.PrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.authentication.ProxyAuthenticatorManager;
import com.lansadex.runner.sso.authentication.SSOLogoutService;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.ContainerAuthenticationServiceUtility;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.ContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.RedirectUserToAuthenticateWithContainer;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.RegisterEnsembleSessionUsingContainerAuthenticatedIdentity;
import com.lansadex.runner.sso.user.ProxyUserSessionManager;

public class SSOFactory implements ISSOFactory {

    @Override
    public IProxyUserSessionManager createProxyUserSessionManager(ISSOConfig ssoConfig) {
        return new ProxyUserSessionManager(ssoConfig);
    }

    public ILoginTrackingService createLoginTrackingService(IRunnerApplication applicationParam) {
        return new LoginTrackingService(applicationParam);
    }    	

    public IProxyAuthenticatorManager createProxyAuthenticatorManager(IRunnerApplication applicationParam) {
        return new ProxyAuthenticatorManager(applicationParam);
    }
    
    @Override
    public IErrorManager createErrorManager(IRunnerApplication applicationParam){
    	return new ErrorManager(applicationParam);
    }
    

    /**
     * Gets its instance from LoginLifecycle.getNewInstance rather than a constructor.
     */
    public ILoginLifecycle createLoginLifecycle() {
    	return LoginLifecycle.getNewInstance();
    }
    
    public IPrimaryAuthenticationSSOService createPrimaryAuthenticationSSOService(){
        // This one utility instance goes to both the container-delegated service and the primary
        // service, so both share it.
        ContainerAuthenticationServiceUtility containerAuthenticationServiceUtility = 
            new ContainerAuthenticationServiceUtility();
        ISSORedirectionServletUtility ssoRedirectionServletUtility = 
            new SSORedirectionServletUtility();
        
        //Container delegated authentication: redirect the user to authenticate with the container,
        //then register an Ensemble session using the container authenticated identity.
	    ContainerDelegatedAuthenticationService containerDelegatedAuthenticationService = 
	    	new ContainerDelegatedAuthenticationService();
	    // The container-delegated service is fully initialized here, before it is handed to the
	    // primary service below.
	    containerDelegatedAuthenticationService.init(
	        containerAuthenticationServiceUtility,
            new RedirectUserToAuthenticateWithContainer(),
            new RegisterEnsembleSessionUsingContainerAuthenticatedIdentity());
	    
		// init must run before the service is returned; the third argument is passed as null.
		PrimaryAuthenticationSSOService service = new PrimaryAuthenticationSSOService();
		service.init(containerAuthenticationServiceUtility, ssoRedirectionServletUtility, 
				null, containerDelegatedAuthenticationService, new SSOLogoutService());
		return service;
    }
}
