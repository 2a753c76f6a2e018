/*
 * Turns an authenticated or anonymous identity into a proxy user session and marks the request
 * logged in through a behavior supplied by the LoginLifecycle singleton's factory. init builds the
 * collaborators that all methods share, including the user session manager from the application's
 * SSO factory and the requested-resource manager. attemptAnonymousAuthentication decides from the
 * required level and from whether the request targets a login resource, then goes through
 * attemptLoginFromIdentity, which calls createUserSessionFromIdentity.
 * removeSSOQueryStringParameterFromIntermoduleData strips the SSO cookie query parameter from the
 * URLs kept on the intermodule data.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOFactory;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.LoginDomainRedirectManager;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IisCurrentRequestedResourceToLoginBehavior;

public class ProxyUserLoginManager
{
	protected IProxyUserSessionManager userSessionManager = null;
	protected ISSOConfig ssoConfig = null;
	protected LoginDomainRedirectManager loginRedirectManager = null;
	/**
	 * Null when the object is built with the one-argument constructor.
	 */
	protected IIntegratedAuthenticationHandler integratedAuthHandler = null;	
	protected RequestedResourceManager requestedResourceManager = null;
	protected ExperienceUtility experienceUtility = null;
	protected IAppLogger logger = null;
	
	/**
	 * Shared by both constructors. ssoConfig is assigned first because the logger, the managers
	 * and the session manager are all obtained from it.
	 */
	protected void init(ISSOConfig ssoConfigParam,IIntegratedAuthenticationHandler integratedAuthenticationHandler)
	{
		ssoConfig = ssoConfigParam;
		logger = ssoConfig.getLogger(this);
		integratedAuthHandler = integratedAuthenticationHandler;

		loginRedirectManager = new LoginDomainRedirectManager(ssoConfig);
		
		//create the user session manager
		ISSOFactory ssoFactory = ssoConfig.getApplication().getSSOFactory();
		userSessionManager = ssoFactory.createProxyUserSessionManager(ssoConfig);
		
		requestedResourceManager = new RequestedResourceManager(ssoConfig); 	
		experienceUtility = new ExperienceUtility();
	}
	
	public ProxyUserLoginManager(ISSOConfig ssoConfigParam)
	{
		init(ssoConfigParam,null);
	}
	
	public ProxyUserLoginManager(ISSOConfig ssoConfigParam,IIntegratedAuthenticationHandler integratedAuthenticationHandler)
	{
		init(ssoConfigParam,integratedAuthenticationHandler);
	}
	
	public IProxyUserSession createUserSessionFromIdentity(ISSORequestResponseParameter ssoParameter, IRunnerIdentity identity, int levelAuthenticated)
	{
		String remoteIPAddress = ssoParameter.getRequest().getRemoteAddr();
		// The client IP from the servlet request is passed along with the identity and level. A
		// null result is logged as an error and returned to the caller unchanged.
		IProxyUserSession userSession = userSessionManager.createUserSessionFromIdentity(identity, remoteIPAddress, levelAuthenticated);
		if(userSession == null)
		{
			logger.Error("Failed to create a user session from an Identity for username: " + identity.getUsername() + "   " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
		}
		return userSession;
	}

	public boolean attemptLoginFromIdentity(ISSORequestResponseParameter ssoParameter, IRunnerIdentity identity, int levelAuthenticated)
	{
		IProxyUserSession userSession = createUserSessionFromIdentity(ssoParameter, identity, levelAuthenticated);
		if(userSession == null)
			return false;
		
		//set to logged in
		ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
		// This runs only after a session was created, so a failed creation returns false without
		// touching login state; true is passed as the third argument to the configured logged-in
		// behavior.
		setLoggedInBehavior.setLoggedIn(ssoParameter, userSession, true);
		return true;
	}
	
	public boolean attemptAnonymousAuthentication(ISSORequestResponseParameter ssoParameter)
	{	
		// The authentication level that the requested resource demands, as computed by the
		// requested-resource manager.
		int requiredLevel = requestedResourceManager.getRequiredAuthenticationLevel(ssoParameter);

		IisCurrentRequestedResourceToLoginBehavior isCurrentRequestToLogin = LoginLifecycle.getInstance().ssoBehaviorFactory.getIsCurrentRequestedResourceToLoginBehavior();
		boolean currentResourceIsLogin = isCurrentRequestToLogin.doIsCurrentRequestedResourceToLoginBehavior(ssoParameter);
		
		//check if we should attempt to log in anonymously or not
		String infoMessage = " required authentication level is: " + requiredLevel + " and (is current requested resource a login resource) ==" +currentResourceIsLogin;
		// Anonymous login is tried when the resource needs level 0 or less, or when the request is
		// for a login resource itself. For example, required level 2 on a non-login page skips it
		// and returns false, while level 2 on a login resource still gets an anonymous session.
		if(requiredLevel <= 0 || currentResourceIsLogin)
		{
			logger.Debug("Creating an anonymous user session; "+infoMessage);
			IAuthenticationService authenticationService = ssoConfig.getApplication().getAuthenticationService();
			IRunnerIdentity identity = authenticationService.createAnonymousRunnerIdentity();
			// Anonymous sessions are created with level 0, the same level that
			// validateRequestSSOCookieAgainstUserSession exempts from cookie checks. If creation
			// fails, control falls through to the skipped debug line and false.
			if(attemptLoginFromIdentity(ssoParameter, identity, 0))
				return true;
		}
		logger.Debug("Skipped creating an anonymous user session; "+infoMessage);
		return false;
	}

	public void removeSSOQueryStringParameterFromIntermoduleData(ISSORequestResponseParameter ssoParameter)
	{
		IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
		//also remove it from the intermodule data so it does not get used!
		String internalURL = userSessionManager.removeSSOCookieQueryStringParameter(intermoduleData.getInternalRequestURLCanonical());
		intermoduleData.setInternalRequestURL(internalURL);
		String matchedExternalURL = userSessionManager.removeSSOCookieQueryStringParameter(intermoduleData.getMatchedExternalUrlPrefix());
		intermoduleData.setMatchedExternalUrlPrefix(matchedExternalURL);
	}
}
