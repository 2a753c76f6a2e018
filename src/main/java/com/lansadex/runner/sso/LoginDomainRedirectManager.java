/*
 * Moves a browser between the domain that hosts login and the domain of the resource it first
 * asked for. When login-domain redirect is enabled and a request is not to the login domain,
 * attemptIssueRedirectToLogin builds a login URL that carries the full original URL and the
 * experience id as query parameters. On the login domain, attemptSetOriginalDestination reads
 * those values back through behaviors and has them saved. After login,
 * attemptRedirectToOriginalDomainDestination sends the browser back to the saved URL with an
 * encoded SSO cookie parameter added, once the user's authentication level is high enough. No path
 * writes the response itself; each one only sets the redirect URL on the intermodule data.
 */
package com.lansadex.runner.sso;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.impl.httputil.PTHttpUtils;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IHasRequiredAuthenticationLevelBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsRequestToLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveExperienceDefinitionAndOriginalResourceBehavior;
import com.lansadex.runner.sso.user.ProxyUserSessionChecker;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class LoginDomainRedirectManager {

	/**
	 * The config must be non-null and its application must supply an SSO factory, because both are
	 * dereferenced here before any other helper is built.
	 */
	public LoginDomainRedirectManager(ISSOConfig ssoConfigParam) {
		ssoConfig = ssoConfigParam;
		logger = ssoConfig.getLogger(this);
		ISSOFactory ssoFactory = ssoConfig.getApplication().getSSOFactory();
		userSessionManager = ssoFactory.createProxyUserSessionManager(ssoConfig);
		sessionChecker = new ProxyUserSessionChecker(ssoConfig);
		requestedResourceManager = new RequestedResourceManager(ssoConfig);
		experienceUtility = new ExperienceUtility();
	}
	
	protected ISSOConfig ssoConfig = null;
	protected IProxyUserSessionManager userSessionManager = null;
	protected IAppLogger logger = null;
	protected ProxyUserSessionChecker sessionChecker = null;
	protected RequestedResourceManager requestedResourceManager = null;
	protected ExperienceUtility experienceUtility = null;
	/**
	 * Parameter names that setRedirectToLoginDomain writes into the login URL's query string: one
	 * holds the full original request URL and the other holds the experience id.
	 */
	public final static String LOGIN_REDIRECT_PARAM = "ptssologindomainredirect";
	public final static String LOGIN_EXPERIENCE_PARAM = "ptssologindomainexperience";
	public final static String SAVE_ORIGINAL_RESOURCE_MESSAGE = "Failed to save original requested resource from a different domain.  The SSO redirect to login may not have properly preserved the URL in the query string to the login domain. ";

	/**
	 * Builds the login redirect in three steps: it encodes the original URL and the experience id
	 * as form args, resolves the experience's external login endpoint, and joins them. Example: a
	 * login endpoint of "/login" under app base URL B gives B +
	 * "/login?ptssologindomainredirect=…&ptssologindomainexperience=…".
	 */
	protected void setRedirectToLoginDomain(ISSORequestResponseParameter ssoParameter)
	{
		HttpServletRequest request = ssoParameter.getRequest();
		IIntermoduleData idata = ssoConfig.getApplication().getIntermoduleData(request);
		HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
		String fullRequestURL = headerUtil.getFullRequestURL(request);
		// Fails fast here, because a null URL would leave the login domain with no destination to
		// return to.
		RunnerAssert.assertNotNullObject("HttpServletRequest.getRequestURL",fullRequestURL);
		XPStringBuilder queryString = PTHttpUtils.AddHtmlFormArg(null, LOGIN_REDIRECT_PARAM, fullRequestURL, true);
		
		IExperienceDefinition experience = experienceUtility.getExperienceDefinition(ssoParameter);
		
		experienceUtility.checkExperienceNotNull(ssoParameter.getRequest(), experience);
		
		queryString = PTHttpUtils.AddHtmlFormArg(queryString, LOGIN_EXPERIENCE_PARAM, XPConvert.ToString(experience.getId()), true);
		
		IRunnerResource loginResource = experience.getLoginResource();
		String loginBaseURL = experienceUtility.getExternalLoginEndpointURL(loginResource, experience.getLoginPage());
		
		//if the redirect to login page is a relative slash page - add the BASE URL.
		if(loginBaseURL != null && !loginBaseURL.toLowerCase().startsWith("http://") && !loginBaseURL.toLowerCase().startsWith("https://")){
			logger.Action("setRedirectToLoginDomain: login redirect is relative: " + loginBaseURL + ", adding proxy domain from request: " + idata.getRequest().getAppBaseURL());
			loginBaseURL = idata.getRequest().getAppBaseURL()+ loginBaseURL;
		}
		
		// A "?" is always added here, so the login endpoint must not already carry a query string
		// of its own.
		String redirectURLStr = loginBaseURL + "?" + queryString.ToString();
		
		ssoParameter.getIntermoduleData().setResponseRedirectURL(redirectURLStr);
	}
	
	/**
	 * Strips any existing SSO cookie parameter first, so only the fresh one is sent. It then picks
	 * a separator: "/x" becomes "/x?", "/x?a=1" becomes "/x?a=1&", and "/x?" is left unchanged.
	 * The session must be an SSOHttpSession, or the cast fails.
	 */
	public void setRedirectToOriginalDestination(ISSORequestResponseParameter ssoParameter, String baseRedirectURL)
	{
		RunnerAssert.assertNotNullParameter("redirect URL",baseRedirectURL);
		String redirectURLStr = baseRedirectURL;
		redirectURLStr = userSessionManager.removeSSOCookieQueryStringParameter(redirectURLStr);
		if(redirectURLStr.indexOf("?") < 0)
		{
			redirectURLStr += "?";
		}
		else if (!redirectURLStr.endsWith("?"))
		{
			redirectURLStr += "&";
		}
		SSOHttpSession ssoHttpSession = (SSOHttpSession)ssoParameter.getSSOHttpSession();
		IProxyUserSession userSession = ssoHttpSession.getUserSession();
		String ssoCookieParam = userSessionManager.createEncodedSSOCookieQueryStringParam(userSession);
		
		redirectURLStr += ssoCookieParam;
		
		// Clears the saved original resource so that a later request does not redirect back to it
		// again.
		ssoHttpSession.resetOriginalRequestedResourceInfo();
		
		ssoParameter.getIntermoduleData().setResponseRedirectURL(redirectURLStr);
	}

	/**
	 * Has an effect only on the login domain with redirect enabled, and only when the query string
	 * yields an original URL. In that case the URL and its experience are saved for use after
	 * login.
	 */
	public void attemptSetOriginalDestination(ISSORequestResponseParameter ssoParameter)
	{
		HttpServletRequest request = ssoParameter.getRequest();
		IIsRequestToLoginDomainBehavior isRequestToLoginDomainBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getIsRequestToLoginDomainBehavior();
		boolean isReqFromLoginDomain = isRequestToLoginDomainBehavior.doIsRequestToLoginDomain(ssoParameter.getRequest(), ssoParameter.getIntermoduleData());
		if(ssoConfig.isLoginDomainRedirectEnabled() && isReqFromLoginDomain)
		{
			//only set the login redirect cookie if the request has no BODY.
			if(request.getContentLength() <= 0){
				IGetLoginRedirectURLFromQueryStringBehavior getLoginRedirectURLFromQueryStringBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getGetLoginRedirectURLFromQueryStringBehavior();
				String originalDestinationURL = getLoginRedirectURLFromQueryStringBehavior.doGetLoginRedirectURLFromQueryString(ssoParameter.getRequest());
				if(originalDestinationURL != null)
				{
					IGetExperienceDefinitionFromQueryStringBehavior getExperienceDefinitionFromQueryString = LoginLifecycle.getInstance().ssoBehaviorFactory.getGetExperienceDefinitionFromQueryString();
					IExperienceDefinition experience = getExperienceDefinitionFromQueryString.doGetExperienceDefinitionFromQueryString(ssoParameter.getRequest());
					
					ISaveExperienceDefinitionAndOriginalResourceBehavior saveExperienceDefinitionAndOriginalResourceBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSaveExperienceDefinitionAndOriginalResourceBehavior();
					saveExperienceDefinitionAndOriginalResourceBehavior.doSaveExperienceDefinitionAndOriginalResource(request, originalDestinationURL, experience);
				}				
			}else{
				logger.Debug("Skipped setting login redirect cookie. HttpRequest had a body (from form POST).");
			}			
		}
	}

	/**
	 * If an original resource is saved, the behavior decides whether its required level is met. If
	 * none is saved, the session's level must be at least 1. A null user session gives false.
	 */
	protected boolean hasRequiredAuthenticationLevelForOriginalResource(ISSORequestResponseParameter ssoParameter) {
		SSOHttpSession ssoHttpSession = (SSOHttpSession)ssoParameter.getSSOHttpSession();
		IRunnerResource originalRequestedResource = ssoHttpSession.getOriginalRequestedResource();
		boolean rval = false;
		if(originalRequestedResource != null) {
			IHasRequiredAuthenticationLevelBehavior hasRequiredAuthBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getHasRequiredAuthenticationLevelBehavior();
			rval = hasRequiredAuthBehavior.doHasRequiredAuthenticationLevel(ssoParameter.getRequest(), originalRequestedResource, ssoParameter.getIntermoduleData());
		}
		else {
			logger.Warn("The original requested resource from a non login domain was not found on the HttpSession. The resource is being forced to have authentication level: 1 despite whatever its actual auth level might be. This may cause authorization failure when returning to the original resource.");
			IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
			IProxyUserSession userSession = intermoduleData.getProxyUserSession(ssoParameter.getRequest());
			if (userSession != null && userSession.getAuthenticationLevel() >= 1) {
				rval = true;
			}
		}
		return rval;
	}

	/**
	 * Returns true only when a redirect was queued. If the level is not yet met, the saved URL is
	 * kept, so a later call can still use it.
	 */
	public boolean attemptRedirectToOriginalDomainDestination(ISSORequestResponseParameter ssoParameter)
	{
		if (ssoConfig.isLoginDomainRedirectEnabled()) {
			ISSOHttpSession ssoHttpSession = ssoParameter.getSSOHttpSession();
			String redirectURL = ssoHttpSession.getOriginalRequestedURLFromLoginRedirect();
			if (redirectURL != null)
			{
				if(hasRequiredAuthenticationLevelForOriginalResource(ssoParameter)) {
					logger.Info("Issuing redirect to original requested resource after login: " + redirectURL + 
							"      " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
					setRedirectToOriginalDestination(ssoParameter, redirectURL);
					// Cleared only after the redirect is set, so finishing login again cannot
					// trigger a second redirect to the same URL.
					ssoHttpSession.setOriginalRequestedURLFromLoginRedirect(null);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when a redirect to the login domain was queued in place of a local login.
	 * Requests that are already on the login domain return false.
	 */
	public boolean attemptIssueRedirectToLogin(ISSORequestResponseParameter ssoParameter)
	{
		IIsRequestToLoginDomainBehavior isRequestToLoginDomainBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getIsRequestToLoginDomainBehavior();
		boolean isReqFromLoginDomain = isRequestToLoginDomainBehavior.doIsRequestToLoginDomain(ssoParameter.getRequest(), ssoParameter.getIntermoduleData());
		if(ssoConfig.isLoginDomainRedirectEnabled() && !isReqFromLoginDomain)
		{
			// issue redirect to login domain instead of doing the login.
			setRedirectToLoginDomain(ssoParameter);
			return true;
		}
		return false;
	}
}
