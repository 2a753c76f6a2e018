/*
 * Supplies the default behavior for every login-request state: each operation a state does not
 * handle only writes a debug line naming that operation and leaves the machine as it was. A
 * concrete state extends this class, implements getName and overrides just the operations it
 * answers. RequestLoginStateMachine forwards each call to its current state's instance and passes
 * itself as the argument, and RequestLoginStateMachine.changeState decides which state answers the
 * next call. One instance serves every request, so per-request data travels in the machine
 * argument.
 */
package com.lansadex.runner.sso.requeststate;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;

public abstract class ARequestLoginState implements IRequestLoginState
{	

	/**
	 * Set once per instance as it is built. RequestLoginStates builds every state when that enum
	 * is first loaded, so LoginLifecycle's SSO config has to be reachable at that moment or
	 * loading the enum fails.
	 */
	private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
	
	
	@Override
	public void checkForExistingSession(IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=checkForExistingSession");	
	}

	@Override
	public void validateUserSession(IRequestLoginStateMachine _request) 
	{
		logger.Debug("Executing unimplemented method=validateUserSession");	
	}

	@Override
	public void checkForRequiredAuthenticationLevel(IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=checkForRequiredAuthenticationLevel");	
	}

	@Override
	public void checkForCompletedInterstitials(IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=checkForCompletedInterstitials");	
	}

	@Override
	public void checkForLoginDomainRedirect(IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=checkForLoginDomainRedirect");	
	}


	public void doIntegratedAuthentication(IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=doIntegratedAuthentication");
	}
	

	/**
	 * Must return a name for the state: the machine logs it on each change, and
	 * RequestLoginStates.toString returns it.
	 */
	@Override
	public abstract String getName();


	/**
	 * Null unless a subclass overrides it, so RequestLoginStateMachine.GetReturnCode yields null
	 * while the current state supplies no code.
	 */
	@Override
	public PTModuleReturnCode GetReturnCode() {	return null; }


	@Override
	public void doCreateUserSessionFromCookieOrQueryString(
			ISSORequestResponseParameter ssoRequestParam,
			IRequestLoginStateMachine _request)
	{
		logger.Debug("Executing unimplemented method=doCreateUserSessionFromCookieOrQueryString");	
	}
	
	@Override
	public void checkIsCrossDomain(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
	{
		logger.Debug("Executing unimplemented method=checkIsCrossDomain");	
	}


	@Override
	public void checkHasAccessToOrigRequest(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
	{	
		logger.Debug("Executing unimplemented method=checkHasAccessToOrigRequestBehavior");	
	}


	@Override
	public void setRedirectToOrigDestination(IRequestLoginStateMachine _request,
			ISSORequestResponseParameter ssoRequestParam)
	{
		logger.Debug("Executing unimplemented method=setRedirectToOrigDestination");	
	}


	@Override
	public void doPrimaryAuthentication( IRequestLoginStateMachine request,
			ISSORequestResponseParameter ssoParameter) 
	{
		logger.Debug("Executing unimplemented method=doPrimaryAuthentication");	
	}


	@Override
	public void redirectRequestToInteractiveLogin(
			IRequestLoginStateMachine _request,
			ISSORequestResponseParameter ssoRequestParam)
	{
		logger.Debug("Executing unimplemented method=redirectRequestToInteractiveLogin");		
	}

}
