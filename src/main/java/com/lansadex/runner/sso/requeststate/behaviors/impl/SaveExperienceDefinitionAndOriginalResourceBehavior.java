/*
 * Makes sure the SSO session records the original requested resource before login continues. It
 * wraps the servlet session in an SSOHttpSession. When the session lacks either the URL from the
 * login redirect or the original resource, it hands the given redirect URL string to the factory's
 * save behavior, which maps that string to a resource and stores it.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveExperienceDefinitionAndOriginalResourceBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveOriginalRequestedResourceAndURLBehavior;

import javax.servlet.http.HttpServletRequest;

public class SaveExperienceDefinitionAndOriginalResourceBehavior implements ISaveExperienceDefinitionAndOriginalResourceBehavior {
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISaveExperienceDefinitionAndOriginalResourceBehavior#doSaveExperienceDefinitionAndOriginalResource(javax.servlet.http.HttpServletRequest, java.lang.String, com.lansadex.runner.experience.IExperienceDefinition)
	 */
	public void doSaveExperienceDefinitionAndOriginalResource(HttpServletRequest request, String redirectURLStr, IExperienceDefinition experience) {
		
		// getSession() with no argument creates a servlet session if none exists, so the wrapper
		// never sees a missing session.
		SSOHttpSession ssoHttpSession = new SSOHttpSession(ssoConfig.getApplication(), request.getSession());
		IRunnerResource originalRequestedResource = ssoHttpSession.getOriginalRequestedResource();

		// When both values are already present nothing is saved, so an earlier original resource
		// is not overwritten here.
		if (ssoHttpSession.getOriginalRequestedURLFromLoginRedirect() == null || originalRequestedResource == null) {
			// Save the original requested resource and URL when either is
			// missing from the session.
			ISaveOriginalRequestedResourceAndURLBehavior saveOriginalRequestedResourceAndURLBehavior = LoginLifecycle
					.getInstance().ssoBehaviorFactory
					.getSaveOriginalRequestedResourceAndURLBehavior();
			saveOriginalRequestedResourceAndURLBehavior
					.doSaveOriginalRequestedResourceAndURL(request,
							ssoHttpSession, redirectURLStr);
			originalRequestedResource = ssoHttpSession
					.getOriginalRequestedResource();
		}
	}
}
