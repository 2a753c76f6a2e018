/*
 * Provides the steps of the interactive form login. It reads the headers the login page sends
 * back, builds a pending proxy user session, records failures for the login page, completes the
 * SSO login and chooses where to redirect afterwards. The constructor builds its helpers from the
 * SSO config and takes the security service and the proxy authenticator manager from the config's
 * application. performFinalSSOLogin reads back the session that createAndStoreProxyUserSession
 * parked on the SSO HTTP session, so it must run after it for the same user. The redirect methods
 * work only by setting the response redirect URL on the intermodule data.
 */
package com.lansadex.runner.sso.interactive;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.exceptions.GenericErrorInfo;
import com.lansadex.runner.exceptions.IErrorCode;
import com.lansadex.runner.exceptions.IErrorInfo;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.securityservice.ISecurityServiceProxy2;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.LoginDomainRedirectManager;
import com.lansadex.runner.sso.ProxyFormAuthenticator;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;
import com.lansadex.runner.sso.user.ProxyUserLoginManager;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

public class InteractiveAuthenticationActionUtility {

	protected ISSOConfig ssoConfig = null;
	protected IAppLogger logger = null;
	protected RequestedResourceManager requestedResourceManager = null;
	protected LoginDomainRedirectManager loginRedirectManager = null;
	protected ProxyUserLoginManager proxyUserLoginManager = null;
	protected ExperienceUtility experienceUtility = null;
	protected ISecurityServiceProxy2 securityService = null;
	protected IProxyAuthenticatorManager proxyAuthenticatorManager = null;

	public InteractiveAuthenticationActionUtility(ISSOConfig ssoConfigParam) {
		ssoConfig = ssoConfigParam;
		// The logger comes from the config, so a null config fails here.
		logger = ssoConfig.getLogger(this);
		requestedResourceManager = new RequestedResourceManager(ssoConfig);
		loginRedirectManager = new LoginDomainRedirectManager(ssoConfig);
		proxyUserLoginManager = new ProxyUserLoginManager(ssoConfig);
		experienceUtility = new ExperienceUtility();
		// The security service and the authenticator manager are captured once, at construction.
		securityService = ssoConfig.getApplication().getSecurityService();
		proxyAuthenticatorManager = ssoConfig.getApplication().getProxyAuthenticatorManager();
	}
	

	/**
	 * This is a session attribute key. createAndStoreProxyUserSession compares its value with
	 * SSOVendor.INTERACTIVE.
	 */
	public final static String HTTPSESSION_SSO_VENDOR = "HTTPSESSION_SSO_VENDOR";
	
	/**
	 * Creates a runner identity for the given username.
	 * @param username
	 * @return the identity, or null if the username is empty or creation fails.
	 */
	protected IRunnerIdentity attemptSecurityServiceAuthenticateAsVendor(String username) {
        // A null or empty username returns null at once, without building an identity.
        if ((username == null) || (username.length() == 0)) {
            return null;
        }
        try {
            // Any exception from building the identity is logged and turned into null, so callers
            // only need to check for null.
            return new RunnerIdentity(username);
        } catch (Exception anyException) {
        	logger.Error(anyException, "Failed to authenticate with the SecurityService. Username: " + username);
            return null;
        }
    }
	
	
	/**
	 * Prefixes the username with the portal authentication source taken from
	 * the login resource headers, or with the default source if none is given.
	 */
	protected String adjustPortalSpecificUsername(String originalUsername,
			IOKHttpHeaders loginResourceHeaders) {
		// The header may be absent, in which case null passes to the overload and the default
		// source is used instead.
		String portalAuthenticationSource = loginResourceHeaders.GetHeader(LoginPageHeader.LOGIN_HEADER_PORTAL_AUTHENTICATION_SOURCE);
		return adjustPortalSpecificUsername(originalUsername, portalAuthenticationSource);
	}
	
	protected String adjustPortalSpecificUsername(String originalUsername,
			String portalAuthenticationSource) {

		String username = originalUsername;
		// A null source or a source made only of whitespace is replaced by the default source.
		if (portalAuthenticationSource == null
				|| ((portalAuthenticationSource.trim() != null) && (portalAuthenticationSource.trim().length() == 0))) {
			portalAuthenticationSource = LoginPageHeader.LOGIN_HEADER_VALUE_PORTAL_AUTHENTICATION_SOURCE_DEFAULT;
		}

		// If the source, including the default, is empty, the username is returned unchanged.
		// Otherwise it becomes the source, then the separator, then the original name, for example
		// "ldap" plus the separator plus "jdoe".
		if (portalAuthenticationSource.length() > 0) {
			username = portalAuthenticationSource
					+ LoginPageHeader.PORTAL_AUTHENTICATION_SOURCE_SEPARATOR
					+ originalUsername;
			logger.Debug("Adjusted portal specific username using authentication source: "
					+ portalAuthenticationSource
					+ "   Original username was: "
					+ originalUsername + "   Adjusted username is: " + username);
		} else {
			// No authentication source will be needed for portal.
			logger.Debug("When using the portal authentication provider, no authentication source was specified and the username was left unadjusted: "
					+ originalUsername);
		}
		return username;
	}

	
	protected void createAndStoreProxyUserSession(
			ISSORequestResponseParameter ssoParameter, IRunnerIdentity runnerIdentity) {
		

		String ssoVendorName = null;
		

		HttpSession session = ssoParameter.getRequest().getSession();
		// If the attribute is missing, it reads as null, which never equals INTERACTIVE, so the
		// else branch runs.
		ssoVendorName = (String) session.getAttribute(HTTPSESSION_SSO_VENDOR);
		
		
		IProxyAuthenticator interactiveAuthenticator = ProxyFormAuthenticator.get();
		int interactiveAuthenticationLevel = 0;

		// In both branches the authentication level comes from the form authenticator, and only
		// the log output differs.
		if (SSOVendor.INTERACTIVE.toString().equals(ssoVendorName)) {
			interactiveAuthenticationLevel = interactiveAuthenticator.getAuthenticationLevel();
			logger.Debug("Setting authentication level to :" + interactiveAuthenticationLevel);
		} else {
			logger.Error("Requesting non interactive authentication when all authenticators except form have been disabled in Coyote. Using Form Auth!");
			IProxyAuthenticator ssoProxyAuthenticator = ProxyFormAuthenticator.get();
			interactiveAuthenticationLevel = ssoProxyAuthenticator.getAuthenticationLevel();
			logger.Debug("Setting authentication level to : " + interactiveAuthenticationLevel);
		}

			
		// The session is stored as pending, not logged in. performFinalSSOLogin later fetches it
		// with getUserSessionWhileAttemptingInteractive.
		IProxyUserSession userSession = proxyUserLoginManager.createUserSessionFromIdentity(ssoParameter, runnerIdentity, interactiveAuthenticationLevel);
		SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter.getSSOHttpSession();
		ssoHttpSession.setUserSessionWhileAttemptingInteractive(userSession, ssoParameter);
		logger.Debug("Created a proxy user session but not yet completed SSO login for user: "
				+ userSession.getUsername() + "  "
				+ ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
	}

	
	
	protected void saveFailureInfo(ISSORequestResponseParameter ssoParameter, IErrorCode errorCode, String contextualMessage) {
		
		// Concatenating with "" turns a null message into the text "null" instead of passing null
		// on.
		IErrorInfo errorInfo = new GenericErrorInfo(errorCode, ""+contextualMessage);
		String i18nErrorMesg = errorInfo.getFullMessage();
		IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
		intermoduleData.addLoginPageErrorInfo(errorInfo);
		// The same full message is kept as error info for the login page and also sent to it as
		// the last-error header.
		intermoduleData.setInteractiveLoginHeaderToSend(LoginPageHeader.ERROR_HEADER_LAST_ERROR_MESSAGE, i18nErrorMesg);
		logger.Debug("During interactive login response processing: " + errorInfo.getFullMessage() + "  "
				+ "[ Current " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter) + "]");
		
	}
	
	
	
	public boolean shouldAttemptUserAuthentication(IOKHttpHeaders loginResourceHeaders) {

		String username = loginResourceHeaders.GetHeader(LoginPageHeader.LOGIN_HEADER_USERNAME);
		// A missing or empty username header returns false, but a name made only of whitespace
		// counts as present.
		if(username != null && !("".equals(username))) {
			return true;
		} else {
			return false;
		}
	}

	
	
	public boolean attemptPreInterstitialCompletion(ISSORequestResponseParameter ssoParameter,
			IOKHttpHeaders loginResourceHeaders) {
		
		
		String interstitialCompleteHeader = loginResourceHeaders.GetHeader(LoginPageHeader.PRE_INTERSTITIAL_HEADER_INDICATE_COMPLETE);
		
		// Only the presence of the header matters: any value, even an empty one, marks the
		// pre-login interstitial as complete.
		if(interstitialCompleteHeader != null) {
			logger.Info("Completed pre-login interstitial page.");
			return true;
		}else {
			return false;
		}		
	}
	
	

	public boolean attemptPostInterstitialCompletion(ISSORequestResponseParameter ssoParameter,
			IOKHttpHeaders loginResourceHeaders) {
		
		
		String interstitialCompleteHeader = loginResourceHeaders.GetHeader(LoginPageHeader.POST_INTERSTITIAL_HEADER_INDICATE_COMPLETE);
		
		// As with the pre-login check, a post-interstitial header with any value marks completion.
		if(interstitialCompleteHeader != null) {
			logger.Info("Completed post-login interstitial page.");
			return true;
		} else {
			return false;
		}
	}
	
	
	
	public void performFinalSSOLogin(ISSORequestResponseParameter ssoParameter, String authenticatorName, HttpServletRequest _request) {
		
		SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter.getSSOHttpSession();
		// This is the session that createAndStoreProxyUserSession parked during the interactive
		// attempt.
		IProxyUserSession userSession = ssoHttpSession.getUserSessionWhileAttemptingInteractive();
		
		
		ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
		setLoggedInBehavior.setLoggedIn(ssoParameter, userSession, true);
		
		String username = (String)_request.getSession().getAttribute("SPNEGO_USERNAME_OVERRIDE");
		String password = (String)_request.getSession().getAttribute("SPNEGO_PASSWORD_OVERRIDE");
		// The SPNEGO username is stored as both the key and the value.
		if(null != username) {
			logger.Debug("Saving Spnego username on LoginTrackingService");
			ApplicationService.getInstance().getLoginTrackingService().storeSpnegoUsername(username, username);
		}
		if(null != password) {
			logger.Debug("Saving Spnego password on LoginTrackingService");
			// The password is stored under the SPNEGO username read above.
			ApplicationService.getInstance().getLoginTrackingService().storeSpnegoPassword(username, password);
		}
		
		if (authenticatorName != null) {
			ApplicationService.getInstance().getLoginTrackingService();
		}
	}
	
	
	
	
	protected String createRedirectURLFromOriginalResource(IRunnerResource originalRequestedResource) {

		// If the external domain (prefix) of the original requested resource is specified
		// then redirect back to the original domain.

		String prefix = originalRequestedResource.getExternalURLPrefix();
		String redirectURLStr = null;

		if (prefix != null && prefix.length() > 0 && !prefix.startsWith("/")) {
			 redirectURLStr = prefix;
			 if(!redirectURLStr.startsWith("http://") && !redirectURLStr.startsWith("https://")) {
			 	redirectURLStr = "http://" + redirectURLStr;
			 }
		}
		return redirectURLStr;
	}
	
	
	
	
	public void redirectToOriginalDestination(ISSORequestResponseParameter ssoParameter) {

		/*
		 * If the Original requested domain is different than the configured
		 * domain for this portal, then we need to do change domains
		 */
		if (!loginRedirectManager.attemptRedirectToOriginalDomainDestination(ssoParameter)) {
			/*
			 * If we don't need to redirect to a different domain then SSO is
			 * complete. The user is redirected to the target URL given by the
			 * "post_login_redirect_url" or "ptssologindomainredirect" request
			 * parameter, if present and on this server.
			 */
			SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter.getSSOHttpSession();
			String redirectURL = null;
			String postLoginRedirectUrl = ssoParameter.getRequest().getParameter("post_login_redirect_url");
			String domainRedirectUrl = ssoParameter.getRequest().getParameter("ptssologindomainredirect");
			// post_login_redirect_url wins over ptssologindomainredirect. Each is used only if
			// isOnThisServer accepts it, so a URL pointing at another host is ignored.
			if (null != postLoginRedirectUrl && isOnThisServer(postLoginRedirectUrl, ssoParameter.getRequest())) {
			    loginRedirectManager.setRedirectToOriginalDestination(ssoParameter, postLoginRedirectUrl);
			    redirectURL = postLoginRedirectUrl;
			} else if (null != domainRedirectUrl && isOnThisServer(domainRedirectUrl, ssoParameter.getRequest())) {
			     loginRedirectManager.setRedirectToOriginalDestination(ssoParameter, domainRedirectUrl);
			     redirectURL = domainRedirectUrl;
			}
			if (redirectURL != null) {
				IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
				intermoduleData.setResponseRedirectURL(redirectURL);
				// The stored original-resource info is cleared only when a redirect has been set.
				ssoHttpSession.resetOriginalRequestedResourceInfo();
			} else {
				logger.Warn("Failed to issue redirect to original requested resource after login. Uable find the original requested URL on the HttpSession."
						+ ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
			}
		}
	}
	
	

	/** A path on this server, or an absolute URL naming the request's own host. */
	private boolean isOnThisServer(String url, HttpServletRequest request) {
		try {
			URI uri = new URI(url);
			return null == uri.getHost() ? null == uri.getScheme() && null == uri.getRawAuthority() && url.startsWith("/")
					: uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			// A URL that cannot be parsed is treated as off-server.
			return false;
		}
	}

	public boolean attemptRedirectToPostInterstitial(ISSORequestResponseParameter ssoParameter) {

		IOKUrl interstitialURL = experienceUtility.getPostInterstitialPageExternalURL(ssoParameter);
		// A null interstitial URL returns false and leaves the response untouched.
		if (interstitialURL != null) {
			logger.Debug("Redirecting user to interstitial page: " + interstitialURL
					+ ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
			IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
			intermoduleData.setResponseRedirectURL(interstitialURL.toString());
			// Returning true tells the caller that the response redirect now points at the
			// post-login interstitial page.
			return true;
		} else {
			return false;
		}
	}

}
