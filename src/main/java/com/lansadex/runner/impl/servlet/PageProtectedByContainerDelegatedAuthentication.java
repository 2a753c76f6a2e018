/*
 * Handles the page that the application server container protects, and sends an authenticated
 * browser back to its redirect URL marked as carrying a token. service checks four things in
 * order: the primary authentication SSO service exists, its container-delegated service exists, a
 * redirect URL is present, and the container reports a username. Each failed check writes exactly
 * one response and returns. Only a missing redirect URL counts as non-fatal. On success,
 * container_sso_status=found_token is appended to the URL and the browser is redirected.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The page that's protected by the container delegated authentication.
 * 
 * This page checks that the container has authenticated a user, and
 * if it has, redirects back to the Producer, with SSO checks done.
 *
 */
public class PageProtectedByContainerDelegatedAuthentication extends HttpServlet {
	private static final long serialVersionUID = 8365974144377466686L;	
	protected IAppLogger logger;
	/**
	 * Default helper; setServletUtilityService replaces it, and every later request then uses the
	 * replacement.
	 */
	protected ISSORedirectionServletUtility utility = new SSORedirectionServletUtility();
	public void setServletUtilityService(ISSORedirectionServletUtility utility) {
		this.utility = utility;
	}	
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		IPrimaryAuthenticationSSOService authService = ApplicationService.getInstance().getPrimaryAuthenticationSSOService();
		if (null==authService){
			utility.writeResponseFatalSSOError(response, "Container authentication page was hit, but the Pagelet Producer container delegation service was not started",getLogger());
			return;
		}
		
		IContainerDelegatedAuthenticationService service = authService.getContainerDelegatedAuthenticationService();
		if (null==service) {
			utility.writeResponseFatalSSOError(response, "Container authentication page was hit, but the Pagelet Producer container delegation service was not started",getLogger());
			return;
		}
		
		String redirectURL = utility.getEnsembleRedirectURL(request,true);
		if (redirectURL==null) {
			// do nothing: e.g. a user hit the page directly without coming from the proper login page
			utility.writeResponseNonFatalDoNothing(response);
			if (getLogger().IsDebugEnabled()) getLogger().Debug("Harmless error: Container authentication page was hit, but no redirect url was found. Someone might have visited the page manually.");
			return;
		}
		
		// A null username means the container let the request through without authenticating it,
		// so this is reported as a fatal configuration error rather than a harmless visit.
		String username = service.retrieveAuthenticationInformationFromAppServerContainer(request);
		if (null==username) {
			// the container has not been set up to protect /authenticateWithApplicationServer
			utility.writeResponseFatalSSOError(response, "Container authentication page was hit, but the application service container has not been properly configured to protect this page, /authenticateWithApplicationServer" ,getLogger());
			return;
		}
		
		// the user is logged in; redirect them back to the URL provided
		if (getLogger().IsDebugEnabled()) getLogger().Debug("Got redirect query string from {0} as {1}, for user {2}. Sending browser back now.","redirect_url",redirectURL,username);
					
		// The primary authentication service is looked up again from ApplicationService here
		// instead of reusing authService. It adds container_sso_status with the value found_token
		// to the redirect URL's query string.
		redirectURL = ApplicationService.getInstance().getPrimaryAuthenticationSSOService().appendQSParam(redirectURL, "container_sso_status", "found_token");
		
		
		if (getLogger().IsDebugEnabled()) getLogger().Debug("Final redirect string constructed as: {0}",redirectURL);
		
		utility.writeResponseRedirect(response, redirectURL);
	}
	/**
	 * The logger is looked up on first use rather than at construction, so ApplicationService only
	 * needs to be ready once a request arrives.
	 */
	protected IAppLogger getLogger() {
		if (null==logger) {
			logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO,this);
		}
		return logger;
	}	
}
