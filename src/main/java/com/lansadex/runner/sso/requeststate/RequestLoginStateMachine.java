/*
 * Drives one HTTP request through login by holding the request, its intermodule data, an SSO
 * parameter and a current state, and forwarding every operation to that state's handler with
 * itself as argument. A handler may call changeState, so the next call on the machine reaches a
 * different handler; the caller sets the order of calls. The machine always starts in
 * CHECK_FOR_SESSION, and only the current state's constant, not the machine, is parked in the HTTP
 * session between requests.
 */
package com.lansadex.runner.sso.requeststate;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;

import javax.servlet.http.HttpServletRequest;

public class RequestLoginStateMachine implements IRequestLoginStateMachine
{
	/**
	 * Session attribute key shared by the store, fetch and clear methods below.
	 */
	public static final String STATE_MACHINE_ON_HTTPSESSION = "STATE_MACHINE_ON_HTTPSESSION";
	
	private IAppLogger m_logger = null;
	
	private IRequestLoginStates currentState = null;
	private HttpServletRequest request;
	private IIntermoduleData intermoduledata;
	/**
	 * Stays null until setSsoParameter is called. The cross-domain, original-request, redirect,
	 * primary-authentication and interactive-login operations all pass this field, so set it
	 * before them or the state receives null.
	 */
	private ISSORequestResponseParameter ssoParameter = null; 
	/**
	 * Null until a state stores a URL through setCrossDomainOrigReqRedirectURL; the machine only
	 * holds it.
	 */
	private String crossDomainOrigReqRedirectURL = null;	
		 

	public RequestLoginStateMachine(HttpServletRequest request, IIntermoduleData intermoduledata) 
	{
		
		 this.setRequest(request);
		 this.setIntermoduledata(intermoduledata);

		 m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
		 
		 setCurrentState(RequestLoginStates.CHECK_FOR_SESSION);
	}
	

	public void checkForExistingSession()
	{			
		getCurrentState().GetUnderlyingState().checkForExistingSession(this);
	}


	public void validateUserSession() 
	{
		getCurrentState().GetUnderlyingState().validateUserSession(this);
	}


	public void checkForRequiredAuthenticationLevel() 
	{
		getCurrentState().GetUnderlyingState().checkForRequiredAuthenticationLevel(this);
	}


	public void checkForCompletedInterstitials() 
	{
		this.getCurrentState().GetUnderlyingState().checkForCompletedInterstitials(this);
	}

	public void checkForLoginDomainRedirect() 
	{
		m_logger.Debug("checking for login domain redirect...Current State=" + this.currentState.GetUnderlyingState().getName());	
		this.getCurrentState().GetUnderlyingState().checkForLoginDomainRedirect(this);		
	}

	public PTModuleReturnCode GetReturnCode() 
	{
		return this.getCurrentState().GetUnderlyingState().GetReturnCode();
	}

	
	public void declareState()
	{
		if (m_logger!=null)
			m_logger.Debug("Current State is: " + this.getCurrentState().GetUnderlyingState().getName());
	}


	/**
	 * Unlike its sibling operations, this one takes the SSO parameter as an argument instead of
	 * reading the ssoParameter field.
	 */
	public void doCreateUserSessionFromCookieOrQueryString(
			ISSORequestResponseParameter ssoRequestParam) 
	{
		this.getCurrentState().GetUnderlyingState().doCreateUserSessionFromCookieOrQueryString(ssoRequestParam, this);
	}


	public void checkIsFromCrossDomain() 
	{
		this.getCurrentState().GetUnderlyingState().checkIsCrossDomain(this, ssoParameter);
	}


	public void checkHasAccessToOrigRequest() 
	{
		this.getCurrentState().GetUnderlyingState().checkHasAccessToOrigRequest(this, ssoParameter);
	}


	public void setRedirectToOrigDestination() 
	{
		this.getCurrentState().GetUnderlyingState().setRedirectToOrigDestination(this, ssoParameter);
	}


	public void doPrimaryAuthentication() throws RunnerException 
	{
		this.getCurrentState().GetUnderlyingState().doPrimaryAuthentication(this, ssoParameter);
	}


	/**
	 * Stores the current state in the HTTP session.
	 */
	public void setStateMachineOnHttpSession() 
	{
		// getSession() creates a session if none exists. The stored value is the
		// IRequestLoginStates constant, so a later request gets back a state, not this machine.
		this.getRequest().getSession().setAttribute(STATE_MACHINE_ON_HTTPSESSION, this.getCurrentState());
	}
	

	/**
	 * Returns the state stored by setStateMachineOnHttpSession, or null when the attribute is
	 * absent; any other object under the key makes the cast throw ClassCastException.
	 */
	public static IRequestLoginStates getStateMachineFromHttpSession(HttpServletRequest request) 
	{
		return (IRequestLoginStates) request.getSession().getAttribute(STATE_MACHINE_ON_HTTPSESSION);
	}
	
	
	public static void clearStateMachineFromHttpSession(HttpServletRequest request)
	{
		// Under the servlet API, setting null has the same effect as removing the attribute, and
		// getSession() may create an empty session here.
		request.getSession().setAttribute(STATE_MACHINE_ON_HTTPSESSION, null);		
	}



	public void redirectRequestToInteractiveLogin() 
	{
		this.getCurrentState().GetUnderlyingState().redirectRequestToInteractiveLogin(this, ssoParameter);
	}


	public void changeState(IRequestLoginStates newState) 
	{
		// The guard skips the name lookup when debug logging is off. newState then becomes current
		// with no check of the previous state, so any transition is accepted.
		if (m_logger.IsDebugEnabled())
		{
			m_logger.Debug("Changing state to: {0} ", newState.GetUnderlyingState().getName());
		}
		
		setCurrentState(newState);		
	}


	protected void setCurrentState(IRequestLoginStates currentState) {
		this.currentState = currentState;
	}


	public IRequestLoginStates getCurrentState() {
		return currentState;
	}


	/**
	 * Private and called only by the constructor, so the request stays fixed for the machine's
	 * life.
	 */
	private void setRequest(HttpServletRequest request) {
		this.request = request;
	}


	public HttpServletRequest getRequest() {
		return request;
	}


	private void setIntermoduledata(IIntermoduleData intermoduledata) {
		this.intermoduledata = intermoduledata;
	}


	public IIntermoduleData getIntermoduledata() {
		return intermoduledata;
	}


	public void setSsoParameter(ISSORequestResponseParameter ssoParameter) {
		this.ssoParameter = ssoParameter;
	}


	public ISSORequestResponseParameter getSsoParameter() {
		return ssoParameter;
	}


	@Override
	public void setCrossDomainOrigReqRedirectURL(String crossDomainOrigReqRedirectURL) 
	{
		this.crossDomainOrigReqRedirectURL = crossDomainOrigReqRedirectURL;
	}


	@Override
	public String getCrossDomainOrigReqRedirectURL() 
	{
		return crossDomainOrigReqRedirectURL;
	}
}
