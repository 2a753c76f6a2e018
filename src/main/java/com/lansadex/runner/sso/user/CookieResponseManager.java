/*
 * Copies cookies that earlier request processing left on the intermodule data onto the outgoing
 * servlet response. attemptAddCookiesToResponse is the entry point: it first adds the SSO cookie
 * and any persisted SSO cookie, then the login redirect cookie, each only when the intermodule
 * data holds one. The logger and application come from the SSO config at construction and are used
 * only to write log lines tagged with the HTTP session ID.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 
 * Adds the SSO related cookies from the intermodule data to the response
 * 
 */
public class CookieResponseManager
{
	protected IAppLogger logger = null;
	protected IRunnerApplication application = null;

	/**
	 * Both fields are taken from the SSO config once, here, so ssoConfig must not be null; the
	 * logger is requested for this instance.
	 */
	public CookieResponseManager(ISSOConfig ssoConfig)
	{
		logger = ssoConfig.getLogger(this);
		application = ssoConfig.getApplication();	
	}

	/**
	 * If the intermodule data holds an SSO cookie or a persisted SSO cookie, then add it to the response
	 * @param request
	 * @param response
	 * @param intermoduleData
	 */
	protected void attemptAddSSOCookie(HttpServletRequest request,HttpServletResponse response,IIntermoduleData intermoduleData)
	{
		//if the SSO cookie has been set then get the user session and add the cookie
		if(intermoduleData.getSSOCookie() != null)
		{
			Cookie ssoCookie = intermoduleData.getSSOCookie();
			// The user session is looked up only to name the user in the log and to cross-check
			// the cookie value; when there is none, the cookie is still added and the log shows
			// the no-session text.
			IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
			String userInfoMessage = " (no user session) ";
			if(userSession != null)
			{
				userInfoMessage = userSession.getUsername();
				// A mismatch only logs a warning and never blocks the cookie. A null cookie value
				// skips the check, while a null value on the session counts as a mismatch because
				// equals then returns false.
				if(ssoCookie.getValue() != null && logger.IsWarnEnabled() && !ssoCookie.getValue().equals(userSession.getSSOCookieValue()))
		    	{
					logger.Warn("SSO cookie value on the intermodule data does not match the value on the user session." + application.getLogMessageForHttpSessionID(request));
				}
			}
			//set the ssoCookie into the response
			response.addCookie(ssoCookie);
			logger.Info("Added SSO cookie to response with name: "+ssoCookie.getName()+"     maxAge: "+ssoCookie.getMaxAge() + "    for user: " + userInfoMessage + "  " + application.getLogMessageForHttpSessionID(request));
		}
		// The persisted cookie is handled independently of the SSO cookie, so either, both or
		// neither may be added, and this one is added without a log line.
		if(intermoduleData.getPersistedSSOCookie() != null)
		{
			Cookie persistedSSOCookie = intermoduleData.getPersistedSSOCookie();
			if(persistedSSOCookie != null)
				response.addCookie(persistedSSOCookie);
		}
	}
	
	/**
	 * If the intermodule data holds a login redirect cookie then add it to the response
	 * @param request
	 * @param response
	 * @param intermoduleData
	 */
	protected void attemptAddLoginRedirectCookie(HttpServletRequest request,HttpServletResponse response,IIntermoduleData intermoduleData)
	{
		//if the loginredirectcookie has been set then add it
		if(intermoduleData.getLoginRedirectCookie() != null)
		{
			Cookie loginRedirectCookie = intermoduleData.getLoginRedirectCookie();
			//set the login redirect cookie into the response
			response.addCookie(loginRedirectCookie);
			// Unlike the SSO cookie log line, this one includes the cookie value as well as its
			// name and max age.
			logger.Info("Added login redirect cookie to response with name: "+loginRedirectCookie.getName()+"     value: "+loginRedirectCookie.getValue()+"     maxAge: "+loginRedirectCookie.getMaxAge() + "    " + application.getLogMessageForHttpSessionID(request));
		}
	}
	
	/**
	 * Adds the special Lansadex cookies to the response.
	 * 
	 * This is needed for:
	 * SSO
	 * Login Redirection
	 * 
	 */
	public void attemptAddCookiesToResponse(HttpServletRequest request,HttpServletResponse response,IIntermoduleData intermoduleData)
	{
		//Add the SSO cookie if it needs to be added
		attemptAddSSOCookie(request, response, intermoduleData);

		//Add the login redirect cookie if it needs to be added
		attemptAddLoginRedirectCookie(request, response, intermoduleData);
	}
}
