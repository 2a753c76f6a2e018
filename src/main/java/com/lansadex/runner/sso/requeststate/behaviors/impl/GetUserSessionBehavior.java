/*
 * Fetches the proxy user session stored on the HTTP session for a request, through
 * ProxyHttpSessionDataUtility. When no session is found it returns null and writes an info log
 * with the client IP. Any exception is logged as an error and also yields null, so callers only
 * have to check for null.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetUserSessionBehavior;

import javax.servlet.http.HttpServletRequest;

public class GetUserSessionBehavior implements IGetUserSessionBehavior {

	// ------------------------------------------------------------------------------------------
	// private fields
	// ------------------------------------------------------------------------------------------
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);

	@Override
	public IProxyUserSession doGetUserSession(HttpServletRequest request) {
		IProxyUserSession userSession = null;
		try {
			// Retrieve the user session from the HttpSession
			ProxyHttpSessionDataUtility proxyHttpSessionDataUtility = new ProxyHttpSessionDataUtility();
			userSession = proxyHttpSessionDataUtility
					.getProxyUserSession(request);

			// The info message, with remote address and session ID text, is built only when info
			// logging is on and no session was found.
			if (userSession == null && logger.IsInfoEnabled()) {

				logger.Info("No existing user session found on HttpSession for request from IP: "
						+ request.getRemoteAddr()
						+ ssoConfig.getApplication()
								.getLogMessageForHttpSessionID(request));
			}

		} catch (Exception anyException) {
			logger.Error(
					anyException,
					"Failed to retrieve user session from the HttpSession.      "
							+ ssoConfig.getApplication()
									.getLogMessageForHttpSessionID(request));
			userSession = null;
		}
		return userSession;
	}
}
