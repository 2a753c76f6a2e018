/*
 * Receives session lifecycle events from the container. When a session is destroyed, it finds the
 * proxy user session bound to that HTTP session and asks the login-tracking service to detach the
 * HTTP session from that user. Session creation is ignored. logoutUserFromDomain reads the session
 * data attribute directly and logs the proxy user out of one domain.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.IProxyHttpSessionData;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 *  Session listener: when an HTTP session is destroyed, it is removed
 *  from the proxy user it belongs to.
 * 
 */
public class RunnerHttpSessionListener implements HttpSessionListener {
	protected IAppLogger m_logger = null;

	public static final String DOMAIN_STRING = "DOMAIN_STRING";

	public void init() {
	}

	/**
	 * @see  javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent _event) {

	}

	/**
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent _event) {
		HttpSession session = _event.getSession();
		doSessionDestroyed(session);
	}

	/**
	 * Public so cleanup can also run without an event. A null session, or a session with no proxy
	 * user bound to it, does nothing.
	 */
	public void doSessionDestroyed(HttpSession session) {
		if (session!=null){
			IProxyHttpSessionDataUtility dataUtil = new ProxyHttpSessionDataUtility();
			IProxyUserSession user = dataUtil.getProxyUserSession(session);
			if (user!=null){
				ILoginTrackingService loginService = ApplicationService.getInstance().getLoginTrackingService();
				loginService.removeHttpSessionFromUser(session, user);
			}
		}
	}

	/**
	 * Logs the session's proxy user out of the given domain.
	 */
	@Deprecated
	public void logoutUserFromDomain(HttpSession _session, String domain) {
		// The stored value must be an IProxyHttpSessionData, or the cast throws
		// ClassCastException. A missing attribute or a missing proxy user session makes the call
		// do nothing.
		IProxyHttpSessionData sessionData=(IProxyHttpSessionData)_session.getAttribute("com.lansadex.runner.impl.core.HTTPSESSION_DATA_ATTRIBUTE_NAME");
		if (sessionData!=null){
	  		IProxyUserSession proxyUserSession=sessionData.getProxyUserSession();
	  		if (proxyUserSession!=null){
	  			IRunnerApplication ptapp = ApplicationService.getInstance();
	  			ILoginTrackingService loginTrackingService = ptapp.getLoginTrackingService();
	  			loginTrackingService.logoutUserFromDomain(proxyUserSession, domain);
	  		}
		}
	}

}
