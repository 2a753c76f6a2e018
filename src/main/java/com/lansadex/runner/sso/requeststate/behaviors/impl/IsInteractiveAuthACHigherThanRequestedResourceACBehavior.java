/*
 * Decides whether the interactive form login can reach the authentication level that the original
 * requested resource needs. It looks up that resource through a RequestedResourceManager and
 * asserts that it carries authentication info and that the request has an experience definition.
 * It then compares the level from ProxyFormAuthenticator.get() with the required level the manager
 * reports.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.ProxyFormAuthenticator;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IIsInteractiveAuthACHigherThanRequestedResourceACBehavior;

public class IsInteractiveAuthACHigherThanRequestedResourceACBehavior implements
		IIsInteractiveAuthACHigherThanRequestedResourceACBehavior {
	/**
	 * Both fields are read from the LoginLifecycle singleton when the object is built, so the
	 * lifecycle must already hold an SSO config; SSOBehaviorFactory builds a fresh instance on
	 * every call.
	 */
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);
	
	/**
	 * Test to see if interactive auth produces an Auth Level sufficient to
	 * access the current requested resource
	 */
	public boolean doIsInteractiveAuthACHigherThanRequestedResourceAC(
			ISSORequestResponseParameter ssoParameter) {
		
		// Stays false whenever no interactive authenticator is available, and nothing is logged in
		// that case.
		boolean areAuthLevelsGood = false;

		RequestedResourceManager requestedResourceManager = new RequestedResourceManager(
				ssoConfig);
		ExperienceUtility experienceUtility = new ExperienceUtility();

		IRunnerResource originalRequestedResource = requestedResourceManager
				.getOriginalRequestedResource(ssoParameter);
		IResourceAuthenticationInfo authenticationInfo = originalRequestedResource.getAuthenticationInfo();
		RunnerAssert.assertNotNullObject("Authentication info on the original requested IRunnerResource.", authenticationInfo);
		
		IExperienceDefinition currentExperience = experienceUtility
				.getExperienceDefinition(ssoParameter);
		RunnerAssert
				.assertNotNull(
						"The experience definition cannot be null when accessing resource: "
								+ originalRequestedResource.getName(),
						currentExperience);
		
		int requiredLevel = requestedResourceManager
				.getRequiredAuthenticationLevel(ssoParameter);
		
		IProxyAuthenticator interactiveAuthenticator = ProxyFormAuthenticator
				.get();

		if (interactiveAuthenticator != null) {

			// Equal levels pass: a required level of 2 with an interactive level of 2 returns
			// true, while an interactive level of 1 logs the debug line below and returns false.
			if (interactiveAuthenticator.getAuthenticationLevel() >= requiredLevel) {
				areAuthLevelsGood = true;
			} else {
				logger.Debug("Skipped switching to interactive login for resource: "
						+ originalRequestedResource.getName()
						+ " because required level: "
						+ requiredLevel
						+ " is not met with interactive login: "
						+ interactiveAuthenticator
								.getAuthenticationLevel());
			}
		} 		
		
		return areAuthLevelsGood;
	}
}
