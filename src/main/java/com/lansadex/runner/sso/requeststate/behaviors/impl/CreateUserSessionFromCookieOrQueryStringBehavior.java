/*
 * Tries to log the user in without a login page by rebuilding a proxy user session from the
 * request. Outside the login domain it first tries the SSO query string and then falls back to the
 * SSO cookie. A session is accepted only when its authentication level reaches the higher of the
 * requested resource's required level and the level parsed from any login redirect URL. On success
 * it calls the factory's set-logged-in behavior, moves the state machine to
 * HAS_CREATED_SESSION_FROM_COOKIE_OR_QUERYSTRING and returns true. Any exception is logged as a
 * warning.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.LoginDomainRedirectManager;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.ICreateUserSessionFromCookieOrQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsRequestToLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
  * RequestLoginStates :
  *  HAS_CREATED_SESSION_FROM_COOKIE_OR_QUERYSTRING
  * */
public class CreateUserSessionFromCookieOrQueryStringBehavior implements
		ICreateUserSessionFromCookieOrQueryStringBehavior {

	//  ------------------------------------------------------------------------------------------
    //  protected fields
    //  ------------------------------------------------------------------------------------------	
	protected IAppLogger logger = LoginLifecycle.getInstance()
			.getSsoConfig().getLogger(this);
	/**
	 * The managers are fetched once from the LoginLifecycle singleton when this behavior is
	 * constructed, and every call on the instance shares them.
	 */
	protected LoginDomainRedirectManager loginRedirectManager = LoginLifecycle
			.getInstance().getLoginRedirectManager();
	protected IProxyUserSessionManager userSessionManager = LoginLifecycle
			.getInstance().getProxyUserSessionManager();
	protected RequestedResourceManager requestedResourceManager = LoginLifecycle
			.getInstance().getRequestedResourceManager();

	@Override
	public boolean attemptCreateUserSessionFromCookieOrQueryString(
			ISSORequestResponseParameter ssoParameter,
			IRequestLoginStateMachine stateMachine) {
		boolean successFlag = false;
		try {	
			IIntermoduleData intermoduleData = ssoParameter
					.getIntermoduleData();
			// When the intermodule data already holds an SSO cookie, the whole attempt is skipped
			// after a debug log and the method returns false.
			if (intermoduleData.getSSOCookie() != null) {
				Cookie ssoCookie = intermoduleData.getSSOCookie();
				logger.Debug( 
							"Skipped attempting to recreate SSO user session from cookie or query string because " +
							"intermodule data had an SSO cookie already set:  " + 
							ssoCookie.getName() + 
							"   maxAge: " + ssoCookie.getMaxAge()
			    );	
			} else {

				HttpServletRequest request = ssoParameter.getRequest();
				IProxyUserSession userSession = null;

				// Outside the login domain, try to create the user session
				// from the query string first.
				IIsRequestToLoginDomainBehavior isRequestToLoginDomainBehavior = LoginLifecycle
						.getInstance().ssoBehaviorFactory
						.getIsRequestToLoginDomainBehavior();
				// Query-string sessions are tried only for requests not aimed at the login domain;
				// on the login domain only the cookie path below runs.
				if (!isRequestToLoginDomainBehavior.doIsRequestToLoginDomain(
						request, intermoduleData)) {
					userSession = userSessionManager
							.createUserSessionFromQueryString(request);

					// Once a session has been built from the query string, the SSO query string
					// parameter is removed from the intermodule data.
					if (userSession != null) {
						LoginLifecycle.getInstance().getProxyUserLoginManager()
								.removeSSOQueryStringParameterFromIntermoduleData(ssoParameter);
					}
				}

				// Otherwise fall back to the SSO cookie
				boolean addNewCookie = true;
				if (userSession == null) {
					// The flag stays true only for a session built from the query string; a
					// session rebuilt from the cookie passes false to setLoggedIn.
					userSession = userSessionManager
							.createUserSessionFromCookie(ssoParameter
									.getRequest());
					addNewCookie = false;

				} 

				// if the security level of the original requested resource is greater than
				// the authentication level of the user, the user must be re-logined
				if (userSession != null) {
					// if the required authentication of the requested resource 
					// is higher than the user authentication level, the user needs logging in again.
					int requiredAuthenticationLevel = requestedResourceManager
							.getRequiredAuthenticationLevel(ssoParameter);
					
					// if the post_login_redirect_url/ptssologindomainredirect has higher required authentication
					// level, then consider that too.
					IGetLoginRedirectURLFromQueryStringBehavior redirBehav = new GetLoginRedirectURLFromQueryStringBehavior();
					// The redirect URL comes from ptssologindomainredirect, or else from
					// post_login_redirect_url, and is read only when the request has no body.
					String postLoginRedirUrl = redirBehav.doGetLoginRedirectURLFromQueryString(request);
					URLRewriter urlRewriter = new URLRewriter(ApplicationService.getInstance());
					int redirectAuthLevel = urlRewriter.ParseAuthenticationLevelURL(postLoginRedirUrl);
					// The stricter of the two levels is kept. For example, resource level 1 and
					// redirect level 3 give a required level of 3, so a session at level 2 is
					// rejected.
					if (redirectAuthLevel > requiredAuthenticationLevel) {
						requiredAuthenticationLevel = redirectAuthLevel;
					}
					
					// Equal levels pass, so a level 2 session meets a required level of 2.
					if (userSession.getAuthenticationLevel() >= requiredAuthenticationLevel) {
						ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle
								.getInstance().ssoBehaviorFactory
								.getSetLoggedInBehavior();
	
						setLoggedInBehavior.setLoggedIn(ssoParameter,
								userSession, addNewCookie);
	
						successFlag = true;
						stateMachine
								.changeState(RequestLoginStates.HAS_CREATED_SESSION_FROM_COOKIE_OR_QUERYSTRING);
					} else {
						logger.Debug( 
								"Skipped creating user session from cookie or query string due to " +
								"insufficient authentication level. Required level: " + requiredAuthenticationLevel + 
								" Cookie/query string level: " + userSession.getAuthenticationLevel()
	    				);	
					}
				}
			}

		} catch (Exception anyException) {
			// Exceptions are logged and not rethrown. One thrown before successFlag is set makes
			// the method return false.
			logger.Warn(
					anyException,
					"Failed to create a user session from the SSO cookie or a login redirect.");
		}
		return successFlag;
	}
}
