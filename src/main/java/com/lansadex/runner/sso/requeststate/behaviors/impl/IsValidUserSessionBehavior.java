/*
 * Judges a user session valid only when it exists and passes the login tracking map check. If
 * per-request IP validation is enabled in the SSO config, it must also pass the IP address check.
 * Both checks come from fresh behaviors supplied by the factory, run in that order, and stop at
 * the first failure.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IIsValidUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateRequestIPAddressAgainstUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateUserIsInLoginTrackingMapBehavior;

import javax.servlet.http.HttpServletRequest;

/**
 * Tests to see if the current User's Session Object is Valid: it must exist,
 * be in the login tracking map and, if enabled, match the request IP address.
 */
public class IsValidUserSessionBehavior implements
		IIsValidUserSessionBehavior {
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	
	public boolean doIsValidUserSession(HttpServletRequest request,
			IProxyUserSession userSession, boolean enableSessionSpecificValidation) {
		
		// If no object is retrieved, return false
		if(userSession == null){
			// A null session fails at once without consulting either behavior.
			return false;
		}
		
		// Starts true, so the tracking map check always runs for a non-null session.
		boolean validUserSessionFlag = true;
		
		if(validUserSessionFlag){
			// Validate that this UserSession is in the Session Tracking Map			
			IValidateUserIsInLoginTrackingMapBehavior validateUserIsInTrackingMapBehavior = LoginLifecycle
			.getInstance().ssoBehaviorFactory
			.getValidateUserIsInLoginTrackingMapBehavior();
			validUserSessionFlag = validateUserIsInTrackingMapBehavior
					.doValidateUserIsInLoginTrackingMap(request, userSession);
		}
		
		// The IP check runs only after the tracking map check has passed, and its result becomes
		// the final answer.
		if (validUserSessionFlag
				&& ssoConfig.isPerRequestUserSessionIPAddressValidationEnabled()) {
			IValidateRequestIPAddressAgainstUserSessionBehavior validateRequestIPAddressAgainstUserSessionBehavior = LoginLifecycle
					.getInstance().ssoBehaviorFactory
					.getValidateRequestIpAddressAgainstUserSessionBehavior();
			validUserSessionFlag = validateRequestIPAddressAgainstUserSessionBehavior
					.doValidateRequestIPAddressAgainstUserSession(request,
							userSession);
		}
		
		return validUserSessionFlag;
	}
}
