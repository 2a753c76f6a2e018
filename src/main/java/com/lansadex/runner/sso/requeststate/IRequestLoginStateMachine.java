/*
 * Drives login handling for one servlet request. It holds the request, the inter-module data, the
 * SSO request/response parameter and a cross-domain redirect URL for the original request, and
 * exposes each login step, from checking for an existing session to primary authentication and
 * interactive login. The current state can be read and replaced through changeState, which makes
 * the same step calls behave differently depending on the state in effect.
 */
package com.lansadex.runner.sso.requeststate;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSORequestResponseParameter;

import javax.servlet.http.HttpServletRequest;

public abstract interface IRequestLoginStateMachine
{
  public abstract void checkForExistingSession();

  public abstract void validateUserSession();

  public abstract void checkForRequiredAuthenticationLevel();

  public abstract void checkForCompletedInterstitials();

  public abstract void checkForLoginDomainRedirect();

  public abstract PTModuleReturnCode GetReturnCode();

  /**
   * States are passed as IRequestLoginStates values, a type separate from the IRequestLoginState
   * interface that defines the per-state step methods.
   */
  public abstract void changeState(IRequestLoginStates state);

  public abstract IRequestLoginStates getCurrentState();

  public abstract HttpServletRequest getRequest();

  public abstract IIntermoduleData getIntermoduledata();

  /**
   * Steps that take no parameter argument, such as checkIsFromCrossDomain and
   * doPrimaryAuthentication, can read the SSO parameter stored here through getSsoParameter, so it
   * must be set before they run.
   */
  public abstract void setSsoParameter(ISSORequestResponseParameter ssoParameter);

  public abstract ISSORequestResponseParameter getSsoParameter();

  public abstract void declareState();

  public abstract void doCreateUserSessionFromCookieOrQueryString(ISSORequestResponseParameter ssoParameter);

  public abstract void setCrossDomainOrigReqRedirectURL(String redirectUrl);

  public abstract String getCrossDomainOrigReqRedirectURL();

  public abstract void checkIsFromCrossDomain();

  public abstract void checkHasAccessToOrigRequest();

  public abstract void setRedirectToOrigDestination();

  public abstract void doPrimaryAuthentication();

  public abstract void setStateMachineOnHttpSession();

  public abstract void redirectRequestToInteractiveLogin();
}
