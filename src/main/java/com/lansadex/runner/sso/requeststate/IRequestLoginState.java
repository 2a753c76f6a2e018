/*
 * Defines one state of the per-request login state machine. Each step of the login flow has its
 * own method: finding and validating the user session, checking the required authentication level
 * and completed interstitials, login-domain and cross-domain redirects, integrated,
 * cookie/query-string and primary authentication, access to the original request, and redirecting
 * to interactive login. Every method receives the machine, so a state can read the request context
 * from it and move it to another state. GetReturnCode gives the module result the state leaves for
 * the request, and getName identifies the state.
 */
package com.lansadex.runner.sso.requeststate;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.sso.ISSORequestResponseParameter;

public abstract interface IRequestLoginState
{
  public abstract void checkForExistingSession(IRequestLoginStateMachine stateMachine);

  public abstract void validateUserSession(IRequestLoginStateMachine stateMachine);

  public abstract void checkForRequiredAuthenticationLevel(IRequestLoginStateMachine stateMachine);

  public abstract void checkForCompletedInterstitials(IRequestLoginStateMachine stateMachine);

  public abstract void checkForLoginDomainRedirect(IRequestLoginStateMachine stateMachine);

  public abstract void doIntegratedAuthentication(IRequestLoginStateMachine stateMachine);

  public abstract void doCreateUserSessionFromCookieOrQueryString(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine stateMachine);

  public abstract void checkIsCrossDomain(IRequestLoginStateMachine stateMachine, ISSORequestResponseParameter ssoParameter);

  public abstract void setRedirectToOrigDestination(IRequestLoginStateMachine stateMachine, ISSORequestResponseParameter ssoParameter);

  public abstract void checkHasAccessToOrigRequest(IRequestLoginStateMachine stateMachine, ISSORequestResponseParameter ssoParameter);

  public abstract void doPrimaryAuthentication(IRequestLoginStateMachine stateMachine, ISSORequestResponseParameter ssoParameter);

  public abstract void redirectRequestToInteractiveLogin(IRequestLoginStateMachine stateMachine, ISSORequestResponseParameter ssoParameter);

  public abstract PTModuleReturnCode GetReturnCode();

  public abstract String getName();
}
