/*
 * Declares the one service object that primary-authentication SSO code uses to reach its
 * collaborators: the container-delegated authentication service, the logout service, the
 * redirection servlet utility, the logger, the SSO configuration, the proxy user session manager
 * and the logged-in behavior. Its request-based helpers rebuild the full request URL, add a
 * query-string parameter to a URL, and derive a runner identity or the current proxy user session
 * from a servlet request.
 */
package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.impl.servlet.ISSORedirectionServletUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.HttpServletRequest;

public abstract interface IPrimaryAuthenticationSSOService
{
  public abstract IContainerDelegatedAuthenticationService getContainerDelegatedAuthenticationService();

  public abstract ISSOLogoutService getSSOLogoutService();

  public abstract ISSORedirectionServletUtility getSSOServletUtility();

  /**
   * The container redirect uses this to attach the original request URL as the redirect_url value,
   * and uses the returned string as the final redirect target.
   */
  public abstract String appendQSParam(String url, String name, String value);

  public abstract String constructRequestUrl(HttpServletRequest request);

  public abstract IAppLogger getLogger();

  public abstract IRunnerIdentity createRunnerIdentity(HttpServletRequest request);

  public abstract IProxyUserSession getCurrentUserSession(HttpServletRequest request);

  public abstract ISSOConfig getSSOConfig();

  public abstract IProxyUserSessionManager getProxyUserSessionManager();

  public abstract ISetLoggedInBehavior getSetLoggedInBehavior();
}
