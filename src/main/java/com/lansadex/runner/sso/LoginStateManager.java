/*
 * Starts the SSO login sequence for each request and decides whether interactive or anonymous
 * login may be used. startSSOLoginSequence first clears any LOGGED_IN state that the session
 * checker cannot back with a valid user session. Unless the request carries the RID as a URL
 * parameter, it then records the login-domain destination, saves the original resource and
 * experience, and stores the requested authentication level; a RID request instead advances the
 * state machine to NEED_SESSION. The interactive checks compare the experience's authenticator and
 * the form authenticator's level against the resource's required level.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptSaveOriginalRequestedResourceAndExperience;
import com.lansadex.runner.sso.user.ProxyUserLoginManager;
import com.lansadex.runner.sso.user.ProxyUserLogoutManager;
import com.lansadex.runner.sso.user.ProxyUserSessionChecker;

public class LoginStateManager implements ILoginStateManager
{

	/**
	 * All helpers are built from the one config. integratedAuthHandler reaches only the
	 * ProxyUserLoginManager.
	 */
	public LoginStateManager(ISSOConfig ssoConfigParam, IIntegratedAuthenticationHandler integratedAuthHandler)
	{
		ssoConfig = ssoConfigParam;
		logger = ssoConfig.getLogger(this);
		loginRedirectManager = new LoginDomainRedirectManager(ssoConfig);
		sessionChecker = new ProxyUserSessionChecker(ssoConfig);
		requestedResourceManager = new RequestedResourceManager(ssoConfig);
		proxyUserLoginManager = new ProxyUserLoginManager(ssoConfig, integratedAuthHandler);
		proxyUserLogoutManager = new ProxyUserLogoutManager(ssoConfig);
		proxyAuthenticatorManager = ssoConfig.getApplication().getProxyAuthenticatorManager();
		experienceUtility = new ExperienceUtility();
	}
	
	protected ISSOConfig ssoConfig = null;
	protected LoginDomainRedirectManager loginRedirectManager = null;
	protected IIntegratedAuthenticationHandler integratedAuthHandler = null;
	protected ProxyUserSessionChecker sessionChecker = null;
	protected RequestedResourceManager requestedResourceManager = null;
	protected ProxyUserLoginManager proxyUserLoginManager = null;
	protected ProxyUserLogoutManager proxyUserLogoutManager = null;
	protected IAppLogger logger = null;
	protected ExperienceUtility experienceUtility = null;
	protected IProxyAuthenticatorManager proxyAuthenticatorManager = null;

	/**
	 * Only logs the session's current login state together with the session id; it changes
	 * nothing. The session must be an SSOHttpSession, or the cast fails.
	 */
	protected void setInitialLoginState(ISSORequestResponseParameter ssoParameter)
	{
		
		SSOHttpSession ssoHttpSession = (SSOHttpSession)ssoParameter.getSSOHttpSession();
		
		logger.Info("Initializing SSO login state: " + ssoHttpSession.getLoginState() + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
	}
	
	/**
	 * Returns true in three cases: no state yet; LOGGED_IN without the required level; or
	 * LOGGED_IN while interstitials remain. For example, LOGGED_IN with the level met and any
	 * other request state gives false, and so does any other non-null state.
	 */
	protected boolean shouldInitSSO(ISSOHttpSession ssoHttpSession, boolean metRequiredAuthLevel, IRequestLoginStateMachine currentState)
	{
		//check if this is our first time through here (based on a null state), or if a login was committed for another experience in the same browser session (by checking validated authentication level)
		if(ssoHttpSession.getLoginState() == null)
		{
			
			return true;
		}
		//if logged in, but unvalidated
		if(ssoHttpSession.getLoginState() == LoginState.LOGGED_IN &&
				!metRequiredAuthLevel)
		{
			return true;
		}
		if(ssoHttpSession.getLoginState() == LoginState.LOGGED_IN &&
				(currentState.getCurrentState() == RequestLoginStates.NEED_TO_COMPLETE_INTERSTITIALS))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void startSSOLoginSequence(ISSORequestResponseParameter ssoParameter,
			IRequestLoginStateMachine currentRequest) {
		ISSOHttpSession ssoHttpSession = ssoParameter.getSSOHttpSession();
		
		if(ssoHttpSession.getLoginState() == LoginState.LOGGED_IN)
		{
			if(!sessionChecker.hasValidUserSession(ssoParameter.getRequest()))
			{
				// Reset to null so that this session goes through initialization again instead of
				// being trusted as logged in.
				logger.Error("False LOGGED_IN state detected");
				ssoHttpSession.setLoginState(null);
			}
		}
		// A RID request skips saving the destination, the resource and the level entirely; only
		// requests without one record them here.
		if(currentRequest.getCurrentState() != RequestLoginStates.HAS_RID_AS_URL_PARAMETER)
		{
			//check for and implement redirect to login domain
			loginRedirectManager.attemptSetOriginalDestination(ssoParameter);
			
			IAttemptSaveOriginalRequestedResourceAndExperience attemptSaveOrigRequestedResourceAndExperience = 
				LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptSaveOriginalRequestedResourceAndExperience();
			
			attemptSaveOrigRequestedResourceAndExperience.doAttemptSaveOriginalRequestedResourceAndExperience(ssoParameter);
			
			//save off the initial val
			ssoHttpSession.setRequestedAuthenticationLevel(ssoParameter.getIntermoduleData().getRequestedAuthenticationLevel());
		}

		if(currentRequest.getCurrentState() == RequestLoginStates.HAS_RID_AS_URL_PARAMETER)
		{
			currentRequest.changeState(RequestLoginStates.NEED_SESSION);
		}
			
	}

	@Override
	public boolean isInteractiveLoginAllowed(ISSORequestResponseParameter ssoParameter) {
		// The original resource must be non-null, because it is dereferenced before any check.
		// Returns true only when the experience's authenticator is interactive,
		// ProxyFormAuthenticator.get() is non-null, and its level is at least the required one.
		// Example: with a required level of 2 and a form level of 1, it logs and returns false.
		IRunnerResource originalRequestedResource = requestedResourceManager.getOriginalRequestedResource (ssoParameter);
		IResourceAuthenticationInfo authenticationInfo = originalRequestedResource.getAuthenticationInfo();
		RunnerAssert.assertNotNullObject("Authentication info on the original requested IRunnerResource.",authenticationInfo);
		IExperienceDefinition currentExperience = experienceUtility.getExperienceDefinition(ssoParameter);
		RunnerAssert.assertNotNull("The experience definition cannot be null when accessing resource: " + originalRequestedResource.getName(), currentExperience);
		if(currentExperience.getProxyAuthenticator().isInteractiveAuthenticator()){
			//check whether the interactive authenticator meets the resource's required auth level
			int requiredLevel = requestedResourceManager.getRequiredAuthenticationLevel (ssoParameter);
			IProxyAuthenticator interactiveAuthenticator = ProxyFormAuthenticator.get();
			if(interactiveAuthenticator != null){
				if(interactiveAuthenticator.getAuthenticationLevel() >= requiredLevel){
					return true;
				}else{
					logger.Debug("Skipped switching to interactive login for resource: " + originalRequestedResource.getName() + " because required level: "+ requiredLevel + " is not met with interactive login: " + interactiveAuthenticator.getAuthenticationLevel());	
				}
			}else{
				logger.Info("Skipped switching to interactive login for resource: " + originalRequestedResource.getName() + " because the interactive authenticator does not exist.");
			}
		}else{
			logger.Debug("Skipped switching to interactive login for resource: " + originalRequestedResource.getName() + " because interactive login is disabled. ");	
		}
		return false;
	}

	@Override
	public boolean attemptAnonymousAuthenticationWhenInteractiveAllowed(ISSORequestResponseParameter ssoParameter) {
		// A null original resource is logged and gives false. Otherwise anonymous authentication
		// is tried only when the experience's authenticator is interactive, and no authentication
		// levels are compared.
		IRunnerResource originalRequestedResource = requestedResourceManager.getOriginalRequestedResource (ssoParameter);
		if(originalRequestedResource == null){
			logger.Warn("The original requested resource was null for request: "
					+ ssoParameter.getRequest().getRequestURL().toString()  
					+ ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
		}else{
			IExperienceDefinition currentExperience = experienceUtility.getExperienceDefinition(ssoParameter);
			RunnerAssert.assertNotNull("The experience definition cannot be null when accessing resource: " + originalRequestedResource.getName(), currentExperience);
			if(currentExperience.getProxyAuthenticator().isInteractiveAuthenticator()){
				if(proxyUserLoginManager.attemptAnonymousAuthentication(ssoParameter)){
					return true;
				}
			}
		}
		return false;
	}
}
