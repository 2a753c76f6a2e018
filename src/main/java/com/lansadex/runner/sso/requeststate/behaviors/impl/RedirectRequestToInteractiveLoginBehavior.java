/*
 * Sends the current request to the next login page. It picks a pre-interstitial, post-interstitial
 * or login page URL from ExperienceUtility and moves the state machine to the matching attempting
 * state. It then stores the URL as the response redirect in the intermodule data and saves the
 * state machine on the HTTP session.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * Redirect the current request to interactive login. It uses the Request
 * Response intermodule to store the redirect URI.
 *
 */
public class RedirectRequestToInteractiveLoginBehavior implements IRedirectRequestToInteractiveLoginBehavior {
	
	
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
	/**
	 * The experience utility is taken from LoginLifecycle rather than built per call.
	 */
	private ExperienceUtility experienceUtility = LoginLifecycle.getInstance().getExperienceUtility();

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior#redirectRequestToInteractiveLogin(com.lansadex.runner.sso.ISSORequestResponseParameter, com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine)
	 *
	 * See interface documentation for method description
	 */
	public void redirectRequestToInteractiveLogin(ISSORequestResponseParameter ssoParameter,IRequestLoginStateMachine _request) {

		// Pick the pre-interstitial, post-interstitial or login page URL
		IOKUrl redirectURL = experienceUtility.getPreInterstitialPageExternalURL(ssoParameter);
		// A pre-interstitial URL wins whatever the current state; the post-interstitial page is
		// chosen only in NEED_TO_COMPLETE_INTERSTITIALS, and any other state falls through to the
		// login page.
		if(redirectURL != null){
			_request.changeState(RequestLoginStates.ATTEMPTING_PRE_INTERSTITIAL);
		}else if(_request.getCurrentState() == RequestLoginStates.NEED_TO_COMPLETE_INTERSTITIALS) {
			redirectURL = experienceUtility.getPostInterstitialPageExternalURL(ssoParameter);
			// The state is changed even when no post-interstitial URL is found.
			_request.changeState(RequestLoginStates.ATTEMPTING_POST_INTERSTITIAL);
		}else{
			_request.changeState(RequestLoginStates.ATTEMPTING_INTERACTIVE_LOGIN);
			redirectURL = experienceUtility.getLoginPageExternalURL(ssoParameter);
		}
		
		// With no URL, nothing is written to the intermodule data, but the new state has already
		// been set and is still saved below.
		if (redirectURL == null){
			logger.Warn("Failed to redirect to login. Unable to determine interactive login page URL." + 
					ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
		} else {
			IIntermoduleData intermoduleData = ssoParameter
					.getIntermoduleData();
			intermoduleData.setResponseRedirectURL(redirectURL
					.toString());
		}
		// Runs on every path so the session holds the state chosen above.
		_request.setStateMachineOnHttpSession();
	}

}
