/*
 * Copies the resource the user originally asked for from the request's intermodule data into the
 * SSO HTTP session, so it is still known after the login steps. A resource marked as a login
 * resource does not replace one already saved. This way, landing on the login page keeps the
 * resource that caused authentication. Null intermodule data leaves everything unchanged, and a
 * null resource only produces a warning.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptSaveOriginalRequestedResourceAndExperience;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class AttemptSaveOriginalRequestedResourceAndExperience implements
		IAttemptSaveOriginalRequestedResourceAndExperience {
       	
	/**
	 * Both fields come from the LoginLifecycle singleton when the object is built, so that
	 * singleton must already be set up.
	 */
	public ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	public IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);


	@Override
	public void doAttemptSaveOriginalRequestedResourceAndExperience( ISSORequestResponseParameter ssoParameter ) {

		ISSOHttpSession ssoHttpSession = ssoParameter.getSSOHttpSession();
		
		IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
		
		// Save this user's original requested resource
		if (intermoduleData != null)
		{
			IRunnerResource originalRequestedResource = intermoduleData.getOriginalRequestedResource();
			
			if (originalRequestedResource != null)
			{
			
				// prevent login pages from overwriting the 
				// requestedResource that caused the authentication
				if (originalRequestedResource.getAuthenticationInfo().isLoginResource() && ssoHttpSession.getOriginalRequestedResource() != null)
				{
					logger.Debug( "Skipped saving the original requested resource.  Intermodule data: " + originalRequestedResource.getName() + " HttpSession: " + ssoHttpSession.getOriginalRequestedResource().getName() + " for " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
				}
				else
				{
					logger.Debug( "Saving original requested resource: " + originalRequestedResource.getName() + " for " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
					
					// The session keeps only the latest saved resource.
					ssoHttpSession.setOriginalRequestedResource( originalRequestedResource ); 
					HttpRequestHeaderUtility requestHeaderUtil = new HttpRequestHeaderUtility();
					requestHeaderUtil.getFullRequestURL(ssoParameter.getRequest());
				}
			}
			else
			{
				// Nothing is saved in this case, so any resource saved earlier in the session
				// remains.
				logger.Warn(  "Original requested resource was null on the PTIntermoduleData. for " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter)  );
			}
		}
		
	}

		
}
