/*
 * Logs a user out by wiping all SSO state held on the SSO HTTP session and then reporting the
 * logout to the application's login tracking service. The config and logger are captured once at
 * construction.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;

public class ProxyUserLogoutManager
{
	protected ISSOConfig ssoConfig = null;
	protected IAppLogger logger = null;

	public ProxyUserLogoutManager(ISSOConfig ssoConfigParam)
	{
		ssoConfig = ssoConfigParam;
		logger = ssoConfig.getLogger(this);
	}
	
	/**
	 * Set the user session logged out and reset the entire SSO state
	 * @param ssoHttpSession 
	 * @param userSessionToLogout
	 */
	public void setLoggedOut(ISSOHttpSession ssoHttpSession, IProxyUserSession userSessionToLogout)
	{
		// The message is only built when debug logging is enabled.
		if(logger.IsDebugEnabled())
		{
			String userInfoMessage = null;
			if(userSessionToLogout != null)
			{
				userInfoMessage = " Username: " + userSessionToLogout.getUsername();
			}
			logger.Debug("Resetting SSO and setting user to logged out for: " + userInfoMessage + "  " + ssoHttpSession.getHttpSessionIDLogMessage());
		}
		
		//by resetting/destroying the user session we will automatically reset all the SSO state
		ssoHttpSession.resetEntireSSOState();
		
		//set logged out
		ILoginTrackingService loginTracker = ssoConfig.getApplication().getLoginTrackingService();		
		loginTracker.setLoggedOut(userSessionToLogout);		
	}
}
