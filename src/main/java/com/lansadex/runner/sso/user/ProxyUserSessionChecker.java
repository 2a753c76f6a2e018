/*
 * Answers questions about the user behind a request: whether a user session exists, whether it
 * meets the authentication level of the originally requested resource, and, in a deprecated check,
 * whether the PTSSOCOOKIE cookie sent by the client matches the session's stored SSO cookie value.
 * The session lookup and the level check are delegated to behaviors from the LoginLifecycle
 * singleton's factory, so their results follow whatever behaviors are configured there. The
 * helpers and the login tracker are created once in the constructor.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.impl.httputil.CookieUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IHasRequiredAuthenticationLevelBehavior;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ProxyUserSessionChecker
{	
	public static final String USER_NOT_AUTHENTICATED_MESSAGE = " (No user session) ";
	public static final String SSO_COOKIE_VALIDATION_ERROR_MESSAGE = "SSO cookie validation failed for existing user session and request. ";
	protected ISSOConfig ssoConfig = null;
	protected IAppLogger logger = null;
	protected SSOHttpUtility ipUtil = null;
	protected CookieUtility cookieUtil = null;		
	protected ILoginTrackingService loginTracker = null;
	protected IProxyHttpSessionDataUtility proxyHttpSessionDataUtility = null;
	
	public ProxyUserSessionChecker(ISSOConfig ssoConfigParam)
	{
		ssoConfig = ssoConfigParam;
		logger = ssoConfig.getLogger(this);
		ipUtil = new SSOHttpUtility();
		cookieUtil = new CookieUtility();
		loginTracker = ssoConfig.getApplication().getLoginTrackingService();
		proxyHttpSessionDataUtility = new ProxyHttpSessionDataUtility();
	}
	
	/**
	 * Does the request have a valid user session.
	 * This is an overall check for the validity of the request in terms of
	 * an application user
	 */
	public boolean hasValidUserSession(HttpServletRequest request)
	{
		// A null request is logged as a warning and treated as having no session instead of being
		// passed to the behavior.
		if(request == null)
		{
			logger.Warn("Null HttpServletRequest passed to HasValidUserSession");
			return false;
		}
		
		IGetUserSessionBehavior getUserSessionBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getGetUserSessionBehavior();
		IProxyUserSession userSession = getUserSessionBehavior.doGetUserSession(request);
		// Validity here means only that the configured behavior returned a session; this method
		// makes no cookie or level check.
		if(userSession == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Validate an existing user session against the SSO cookie sent with the request, if applicable
	 */
	@Deprecated
	protected boolean validateRequestSSOCookieAgainstUserSession(HttpServletRequest request,IProxyUserSession userSession)
	{
		//anonymous user sessions need no SSO cookie validation
		if(userSession.getAuthenticationLevel() == 0)
		{
			return true;
		}
		
		//for authenticated users check that the client SSO cookie matches the one on the user session
		boolean validUserSessionFlag = false;
		String sessionSSOCookieValue = userSession.getSSOCookieValue();
		// Checked before the request cookie, so a session missing its stored value fails even when
		// the client sent a cookie.
		if(sessionSSOCookieValue == null)
		{
			logger.Info(SSO_COOKIE_VALIDATION_ERROR_MESSAGE + " SSO cookie value on the HttpSession was null. This is an internal error. All user sessions must have this data."+ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
			return false;
		}
		
			// Looked up by the fixed name PTSSOCOOKIE. Each failing step logs at Info and returns
			// false at once, so only the first failing reason is logged.
			Cookie ssoCookie = cookieUtil.getCookie(request, "PTSSOCOOKIE");
			if(ssoCookie == null)
			{
				logger.Info(SSO_COOKIE_VALIDATION_ERROR_MESSAGE + " A user session exists on the HttpSession but the request did not send the SSO cookie: PTSSOCOOKIE"+ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
				return false;		
			}
		
			String requestSSOCookieValue = ssoCookie.getValue();
			if(requestSSOCookieValue == null)
			{
				logger.Info(SSO_COOKIE_VALIDATION_ERROR_MESSAGE + " A user session exists on the HttpSession and the SSO cookie was sent but the value of the cookie was null: PTSSOCOOKIE"+ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
				return false;
			}
			// The comparison is exact and case-sensitive; for example, session value abc and
			// request value ABC fail validation.
			if(!sessionSSOCookieValue.equals(requestSSOCookieValue))
			{
				logger.Info(SSO_COOKIE_VALIDATION_ERROR_MESSAGE + " A user session exists on the HttpSession and but the SSO cookie value from the request did not match: PTSSOCOOKIE"+ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
				return false;
			}
			
		//the user session is valid!
		validUserSessionFlag = true;
		return validUserSessionFlag;
	}
	
	/**
	 * Checks if the user has a high enough level of authentication to request the originally requested resource.
	 * @param request
	 * @param intermoduleData
	 * @return
	 */
	public boolean hasRequiredAuthenticationLevel(HttpServletRequest request, IIntermoduleData intermoduleData)
	{
		// The level is judged against the resource stored on the intermodule data as the original
		// requested one, not against the current request URL; the request and intermodule data are
		// passed through to the behavior.
		IRunnerResource originalRequestedResource = intermoduleData.getOriginalRequestedResource();
		IHasRequiredAuthenticationLevelBehavior hasRequiredAuthBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getHasRequiredAuthenticationLevelBehavior();
		return hasRequiredAuthBehavior.doHasRequiredAuthenticationLevel(request,originalRequestedResource,intermoduleData);
	}
}
