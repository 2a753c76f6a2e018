/*
 * Reads the URL a login should return to from the query string, trying ptssologindomainredirect
 * first and then post_login_redirect_url. Both are ignored when the request has a body, and null
 * is then returned.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;

import javax.servlet.http.HttpServletRequest;

public class GetLoginRedirectURLFromQueryStringBehavior implements
		IGetLoginRedirectURLFromQueryStringBehavior {

	// ------------------------------------------------------------------------------------------
	// private fields
	// ------------------------------------------------------------------------------------------
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);

	public static final String LOGIN_REDIRECT_PARAM = "ptssologindomainredirect";

	@Override
	public String doGetLoginRedirectURLFromQueryString(HttpServletRequest request) {
		String redirectURL = null;

		// if this is from a form POST, the query string is not relevant
		// (since form
		// POSTs are not redirects).
		if (request.getContentLength() <= 0) {
			redirectURL = request.getParameter(LOGIN_REDIRECT_PARAM);
			if (redirectURL != null && logger.IsDebugEnabled())
				logger.Debug("Got redirect query string " + LOGIN_REDIRECT_PARAM
						+ ": " + redirectURL);

			// This fallback runs only when ptssologindomainredirect is absent, so with both
			// present post_login_redirect_url is never read.
			if(redirectURL == null) // get from a different parameter
			{
				LoginLifecycle.getInstance().ssoBehaviorFactory
						.getAttemptIssueRedirectBehavior();
				redirectURL = request
						.getParameter("post_login_redirect_url");
				if (redirectURL != null && logger.IsDebugEnabled())
				{
					logger.Debug("Got redirect query string post_login_redirect_url: " +
								 redirectURL);
				}
			}
		}// end if body
		else {
			if (logger.IsDebugEnabled())
				logger.Debug("Skipped checking for login redirect query string parameter because the HttpRequest "
						+ "had a body (from a form POST)."
						+ ssoConfig.getApplication()
								.getLogMessageForHttpSessionID(request));
		}

		return redirectURL;
	}
}
