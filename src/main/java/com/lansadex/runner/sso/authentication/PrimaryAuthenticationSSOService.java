/*
 * Collects the services that primary SSO authentication needs and offers URL helpers for requests.
 * init stores the redirection utility, the delegated-authentication service and the logout
 * service, which the getters then return, and it also fetches the SSO logger. The session lookup,
 * the SSO config, the session manager and the set-logged-in behavior are not held here. Each call
 * fetches them again from the application-wide login lifecycle. init must run before the getters
 * or getLogger are used, or they return null.
 */
package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.impl.servlet.ISSORedirectionServletUtility;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.IContainerAuthenticationServiceUtility;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;
import com.lansadex.runner.sso.wci.IWCISSOAuthenticationService;

import javax.servlet.http.HttpServletRequest;

public class PrimaryAuthenticationSSOService implements IPrimaryAuthenticationSSOService {

	protected ISSORedirectionServletUtility ssoServletUtility;
	protected IContainerDelegatedAuthenticationService containerDelegatedAuthenticationService;
	protected ISSOLogoutService ssoLogoutService;
	protected IAppLogger m_logger;

	public void init(IContainerAuthenticationServiceUtility containerAuthenticationServiceUtility,
			ISSORedirectionServletUtility ssoServletUtility,
			IWCISSOAuthenticationService wciSSOAuthenticationService,
			IContainerDelegatedAuthenticationService containerDelegatedAuthenticationService,
			ISSOLogoutService ssoLogoutService) {
		this.ssoServletUtility = ssoServletUtility;
		this.containerDelegatedAuthenticationService = containerDelegatedAuthenticationService;
		this.ssoLogoutService = ssoLogoutService;
		// The logger comes from the ApplicationService singleton, so that singleton must already
		// be set up when init runs.
		m_logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO,this);
	}

	public IContainerDelegatedAuthenticationService getContainerDelegatedAuthenticationService() {
		return containerDelegatedAuthenticationService;
	}

	public ISSOLogoutService getSSOLogoutService() {
		return ssoLogoutService;
	}

	public ISSORedirectionServletUtility getSSOServletUtility() {
		return ssoServletUtility;
	}

	public IProxyUserSession getCurrentUserSession(HttpServletRequest request) {
		// The session is resolved on every call by the lifecycle's behavior factory, so the result
		// follows whatever that behavior reads from this request.
		return ApplicationService.getInstance().getLoginLifecycle()
				.getSSOBehaviorFactory().getGetUserSessionBehavior()
				.doGetUserSession(request);
	}

	/**
	 * Reconstruct the URL for the current servlet request.
	 */
	public String constructRequestUrl(HttpServletRequest request) {
		String qs = request.getQueryString();
		if ("".equals(qs) || null == qs) {
			return request.getRequestURL().toString();
		} else {
			return request.getRequestURL().append('?')
					.append(request.getQueryString()).toString();
		}
	}

	/**
	 * Append a querystring parameter to a URL. Assume that the param
	 * name/value does not have to be URL escaped.
	 */
	public String appendQSParam(String url, String paramName,
			String paramValue) {
		if (null == url) {
			return null;
		}

		// URL can have a query string already or not. Initalize
		// StringBuffer accordingly.
		StringBuffer newURL = new StringBuffer(url);
		boolean hasQuestionMark = url.contains("?");
		if (!hasQuestionMark) {
			newURL.append('?');
		} else {
			if ('&' != newURL.charAt(newURL.length() - 1)) {
				newURL.append('&');
			}
		}

		// append the param/value
		newURL.append(paramName);
		newURL.append('=');
		// StringBuffer appends a null name or value as the text "null".
		newURL.append(paramValue);

		return newURL.toString();
	}

	public IAppLogger getLogger() {
		return m_logger;
	}

	public ISSOConfig getSSOConfig() {
		// The config is looked up again on each call rather than cached, so callers see the
		// lifecycle's current config.
		return LoginLifecycle.getInstance().getSsoConfig();
	}

	public IProxyUserSessionManager getProxyUserSessionManager() {
		return LoginLifecycle.getInstance().getProxyUserSessionManager();
	}
	
	public ISetLoggedInBehavior getSetLoggedInBehavior() {
		// This reads the lifecycle's ssoBehaviorFactory field directly instead of going through a
		// getter.
		return LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
	}
	
	public IRunnerIdentity createRunnerIdentity(HttpServletRequest request) {
		// The identity uses the container's remote user name, which the servlet API gives as null
		// when the request is not authenticated.
		return new RunnerIdentity(request.getRemoteUser());
	}

}
