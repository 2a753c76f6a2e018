/*
 * Holds the proxy state kept for one HTTP session: the logged-in user session and a preferences
 * object. The user session is set from outside and starts as null. Each constructor creates a
 * fresh SessionPrefs. getSessionPrefs can swap in the prefs the login tracking service holds for
 * the named user.
 */
package com.lansadex.runner.impl.sso;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.sso.IProxyHttpSessionData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

public class ProxyHttpSessionData implements IProxyHttpSessionData
{
	protected IProxyUserSession proxyUserSession = null;
	protected ISessionPrefs sessionPrefs = null;
	
	public ProxyHttpSessionData(IRunnerApplication application) 
	{
		sessionPrefs = new SessionPrefs();
	}
	
	public ProxyHttpSessionData()
	{
		sessionPrefs = new SessionPrefs();
	}

	
	@Override
	public IProxyUserSession getProxyUserSession() 
	{
		return proxyUserSession;
	}

	@Override
	public void setProxyUserSession(IProxyUserSession proxyUserSession) 
	{
		this.proxyUserSession = proxyUserSession;
	}

	/**
	 *  return ISessionPrefs for currently logged in user, or this object's own
	 *  session prefs if the application has none for the user.
	 */
	@Override
	public ISessionPrefs getSessionPrefs() 
	{
		String username = null;
		
		if(proxyUserSession != null)
			username = proxyUserSession.getUsername();
		
		// The comparison with "anonymous" is case-sensitive. A null session or null username keeps
		// the current prefs.
		if(username != null && !"anonymous".equals(username))
		{
			ISessionPrefs applicationSessionPrefs = ApplicationService.getInstance().getLoginTrackingService().getApplicationSessionPrefsOfGivenUser(username);
			
			// Once replaced, the field keeps the application's prefs object, so later calls return
			// it even if the lookup then yields null.
			if(null != applicationSessionPrefs)
				sessionPrefs = applicationSessionPrefs;
		}
		
		return sessionPrefs;
	}

}
