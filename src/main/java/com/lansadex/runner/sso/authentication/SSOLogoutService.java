package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;

/*
 * The logout service is used during the logout action.
 */
public class SSOLogoutService implements ISSOLogoutService {

	public static IAppLogger m_logger;
	
	public SSOLogoutService() {
		m_logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO,this);
	}

	public boolean isFromWCISSORedirectionPage() {
		return false;
	}

	/*
	 * Sets the post-logout URL as the response redirect and issues the redirect.
	 */
	public void setHTTPResponseToLogoutRedirect(
			IIntermoduleData intermoduleData, String postLogoutUrl,
			ISSORequestResponseParameter ssoParameter) {
		
		intermoduleData.setResponseRedirectURL(postLogoutUrl);
		
		IAttemptIssueRedirectBehavior redirectBehavior = ApplicationService.getInstance().getLoginLifecycle().getSSOBehaviorFactory().getAttemptIssueRedirectBehavior();
		
		//Issue the redirect through the SSO redirect behavior.
		redirectBehavior.doAttempIssueRedirect(ssoParameter);
		
	}

	public IAppLogger getLogger() {
		return m_logger;
	}

}
