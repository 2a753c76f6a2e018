/*
 * Resolves the integrated authenticator that does the real work for a given proxy authenticator.
 * The class named by the proxy authenticator is loaded and created with a no-argument constructor
 * through the runner class-loader utility, but only if it implements IIntegratedAuthenticator. The
 * instance is then initialised with the application's authentication and security services. Each
 * call creates a new instance, and a null or unloadable class name gives null with an info log.
 */
package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IIntegratedAuthenticator;
import com.lansadex.runner.impl.core.RunnerClassLoaderUtility;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;

import java.util.HashMap;
import java.util.Map;

public class ProxyAuthenticatorManager implements IProxyAuthenticatorManager {
	
	protected IRunnerApplication application = null;
	protected IAppLogger logger = null;
	
	//Map between Proxy Authenticators and Integrated Authenticator (workhorse)
	protected Map<IProxyAuthenticator, IIntegratedAuthenticator> authenticatorMap = new HashMap<IProxyAuthenticator, IIntegratedAuthenticator>();
	
	protected RunnerClassLoaderUtility classLoaderUtil = new RunnerClassLoaderUtility();
	
	
	
	public ProxyAuthenticatorManager(IRunnerApplication applicationParam)
    {
		this.application = applicationParam;
		// The logger is taken from the application, so the constructor needs a non-null
		// application.
		logger = application.getLogger(AppLoggingComponent.LOGGER_SSO, this);
    }


	public IIntegratedAuthenticator getIntegratedAuthenticator(IProxyAuthenticator proxyAuthenticator) {
		String className = proxyAuthenticator.getIntegratedAuthenticatorClassName();
		
		if(className != null) {
			// A null result from the loader covers both a class that cannot be found and one that
			// does not implement the interface, and both are logged the same way below.
			IIntegratedAuthenticator integratedAuthenticator =  (IIntegratedAuthenticator) classLoaderUtil.GetInstanceIfImplementsInterface(className, IIntegratedAuthenticator.class, RunnerClassLoaderUtility.CTOR_PARAM_NONE, RunnerClassLoaderUtility.CTOR_INIT_ARGS_NONE);
			if(integratedAuthenticator != null) {
				//initialize
				integratedAuthenticator.init(application.getAuthenticationService(), application.getSecurityService());
				return integratedAuthenticator;
			} else {
				logger.Info("Skipped loading proxy authenticator's workhorse integrated authenticator because unable to locate the integrated auth class specified"
					+ " Proxy authenticator was: " + proxyAuthenticator.getName()
					+ " and assigned integrated auth was: " + className);
				return null;
			}
		} else {
			logger.Info("Skipped loading proxy authenticator's workhorse integrated authenticator due to null class name. Proxy authenticator was: " + proxyAuthenticator.getName());
			return null;
		}
		
	}
	
}
