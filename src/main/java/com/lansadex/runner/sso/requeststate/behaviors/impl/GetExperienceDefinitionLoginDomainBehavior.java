/*
 * Derives the login domain for an experience from its login resource's external URL prefix.
 * HttpRequestHeaderUtility takes the last two parts of the domain, the prefix's host is used as a
 * fallback, and any port is then stripped. Returns null when the experience has no login resource.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionLoginDomainBehavior;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class GetExperienceDefinitionLoginDomainBehavior implements
		IGetExperienceDefinitionLoginDomainBehavior {
	
	//	---------------------------------------------------------------------------------------
    //  public
    //	---------------------------------------------------------------------------------------

	@Override
	public String doGetExperienceDefinitionLoginDomain(IExperienceDefinition experience) {
		IRunnerResource loginResource = experience.getLoginResource();
		if(loginResource == null)
			return null;
		
		String externalURLPrefix = null;
		externalURLPrefix = loginResource.getExternalURLPrefix();

		// Every login resource must have an external URL prefix; both the domain extraction and
		// the fallback below use it.
		RunnerAssert.assertNotNull("The external URL prefix for the login resource " +
		                             loginResource.getName() + " was null.", externalURLPrefix);

		HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
		String loginDomain = headerUtil.getDomainFinalTwoParts(externalURLPrefix);
	
		if(loginDomain == null) {
			loginDomain = externalURLPrefix;
			//drop any scheme and path so only the host (and port) remain
			int indexOfScheme = loginDomain.indexOf("://");
			if(indexOfScheme >= 0)
				loginDomain = loginDomain.substring(indexOfScheme + 3);
			int indexOfSlash = loginDomain.indexOf("/");
			if(indexOfSlash >= 0)
				loginDomain = loginDomain.substring(0, indexOfSlash);
		}

		//remove any port number
		int indexOfColon = loginDomain.indexOf(":");
		// Only a colon after the first character is cut, for example "portal.test:8080" becomes
		// "portal.test".
		if(indexOfColon > 0)
			loginDomain = loginDomain.substring(0, indexOfColon);
		
		return loginDomain;
	}
}
