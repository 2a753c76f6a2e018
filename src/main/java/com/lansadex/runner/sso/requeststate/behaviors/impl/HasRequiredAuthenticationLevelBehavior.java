/*
 * Answers whether the user's current authentication level meets the level required by a resource.
 * AuthenticationLevelUtility supplies the required level, and the proxy user session on the HTTP
 * session supplies the user's level. A user without a session counts as level 0.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.impl.sso.AuthenticationLevelUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IHasRequiredAuthenticationLevelBehavior;

import javax.servlet.http.HttpServletRequest;

public class HasRequiredAuthenticationLevelBehavior implements
		IHasRequiredAuthenticationLevelBehavior {
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);
	/**
	 * This placeholder is logged instead of user details when no session exists or info logging is
	 * off.
	 */
	public static final String USER_NOT_AUTHENTICATED_MESSAGE = " (No user session) ";

	@Override
	public boolean doHasRequiredAuthenticationLevel(
			HttpServletRequest request,
			IRunnerResource originalRequestedResource,
			IIntermoduleData intermoduleData) {
		int userAuthenticationLevel = 0;

		AuthenticationLevelUtility util = new AuthenticationLevelUtility();
		int requiredAuthenticationLevel = util.GetRequiredAuthenticationLevel(
				originalRequestedResource, intermoduleData);
		
		//	If there is no original requested resource, 
		//  assume a required authentication level.
		if (originalRequestedResource == null
				&& requiredAuthenticationLevel == -1) {
			requiredAuthenticationLevel = ssoConfig.getSecureAuthenticationLevel();
			logger.Warn("No original requested resource was found on the PTIntermoduleData; "
					+ "assuming required authentication level: "
					+ requiredAuthenticationLevel);
		}

		String userInformation = USER_NOT_AUTHENTICATED_MESSAGE;
		// Retrieve the user session from the HttpSession
		ProxyHttpSessionDataUtility proxyHttpSessionDataUtility = new ProxyHttpSessionDataUtility();
		IProxyUserSession userSession = proxyHttpSessionDataUtility
				.getProxyUserSession(request);

		if (userSession != null) {
			userAuthenticationLevel = userSession.getAuthenticationLevel();
			// Username and IP address are gathered only when info logging is on; otherwise the
			// placeholder text stays.
			if (logger.IsInfoEnabled()) {
				userInformation = " Username: "
						+ userSession.getUsername() + " IP address: "
						+ userSession.getIPAddress();
			}
		}

		// Equal levels pass. A user without a session (level 0) passes a required level of 0 but
		// fails any positive level. A required level of -1 with a resource present lets every user
		// through.
		if (userAuthenticationLevel < requiredAuthenticationLevel) {
			if (logger.IsInfoEnabled()) {
				logger.Info("Current user authentication level "
						+ "did not meet required authentication level. User level: "
						+ userAuthenticationLevel
						+ " does not meet the currently required level: "
						+ requiredAuthenticationLevel + " for "
						+ userInformation);
			}
			return false;
		}

		return true;
	}
}
