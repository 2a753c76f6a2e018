/*
 * Decides whether the current request was made to the login domain of its experience definition.
 * The experience comes from ExperienceUtility, and its login domain comes from the behavior the
 * factory supplies. The request's domain comes from HttpRequestHeaderUtility, or is the bare
 * server name when that yields null, and is compared with the login domain without regard to case.
 * A missing experience or login domain is treated as the login domain, so the method answers true
 * rather than failing.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsRequestToLoginDomainBehavior;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class IsRequestToLoginDomainBehavior implements
		IIsRequestToLoginDomainBehavior {
	/**
	 * Captured from LoginLifecycle at construction, as in the other behaviors built by
	 * SSOBehaviorFactory.
	 */
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);
	
	public boolean doIsRequestToLoginDomain(HttpServletRequest request,
			IIntermoduleData intermoduleData) {

		boolean isRequestToLoginDomain = false;

		// Get the IExperienceDefinition for the current request.
		ExperienceUtility experienceUtility = new ExperienceUtility();
		IExperienceDefinition experience = experienceUtility
				.getExperienceDefinition(request, intermoduleData);

		// Info is logged only when enabled; the result is true either way.
		if (experience == null) {
			if(logger.IsInfoEnabled()){
				logger
				.Info("The experience definition for the current request was null. Assuming this request is to the login domain. This may cause SSO failure. "
						+ ssoConfig.getApplication()
								.getLogMessageForHttpSessionID(request));
			}

			// Without an experience definition, assume the login domain.
			isRequestToLoginDomain = true;

		} else {

			// Get the login domain from the experience definition
			IGetExperienceDefinitionLoginDomainBehavior getExperienceDefLoginDomainBehavior = LoginLifecycle
					.getInstance().ssoBehaviorFactory
					.getGetExperienceDefinitionLoginDomainBehavior();
			// A null return covers both a missing and an unparsable login domain, per the error
			// text below, and both lead to true.
			String loginDomain = getExperienceDefLoginDomainBehavior
					.doGetExperienceDefinitionLoginDomain(experience);

			if (loginDomain == null) {
				logger
						.Error("Failed to get or parse the login domain from the current experience definition's login resource (based on External URL prefixes). Experience definition: "
								+ experience.getName()
								+ "  Assuming this request is to the login domain. This may cause SSO failure. "
								+ ssoConfig.getApplication()
										.getLogMessageForHttpSessionID(request));

				// Without a login domain, assume the login domain.
				isRequestToLoginDomain = true;

			} else {

				HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
				String requestDomain = headerUtil.getDomainFinalTwoParts(request);

				// A null domain is treated as a host that is not fully qualified, so the full
				// server name is compared instead; a request to host "intranet" then matches only
				// a login domain of "intranet".
				if (requestDomain == null) {
					if (logger.IsDebugEnabled()){
						logger
						.Debug("The request was made to a hostname that was not fully qualified. Requested host: "
								+ request.getServerName()
								+ ssoConfig.getApplication()
										.getLogMessageForHttpSessionID(request));
					}
					requestDomain = request.getServerName();
				}

				// Null here only if the server name itself was null, which ends in false with a
				// warning.
				if (requestDomain != null) {

					// Values that differ only in letter case count as a match.
					if (requestDomain.equalsIgnoreCase(loginDomain)) {
						isRequestToLoginDomain = true;

					} else {
						if (logger.IsDebugEnabled()){
							logger
							.Debug("The request domain did not match the currently requested resource's login domain. This may result in a login redirect. Request domain: "
								+ requestDomain
								+ "   Login domain: "
								+ loginDomain);
						}
						isRequestToLoginDomain = false;
					}

				} else {
					logger.Warn("Failed to retrieve a valid request domain. Requested host: "
							+ request.getServerName()
							+ ssoConfig.getApplication().getLogMessageForHttpSessionID(
									request));
					isRequestToLoginDomain = false;
				}
			}
		}
		return isRequestToLoginDomain;
	}
}
