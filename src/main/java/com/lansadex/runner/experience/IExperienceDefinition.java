/*
 * Persistent definition of a login experience: the resource to log in to, page strings for the
 * pre-login, login, post-login, error and post-logout steps, and the proxy authenticator to use.
 */
package com.lansadex.runner.experience;

import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;

public interface IExperienceDefinition extends IPersistentObject {

	public abstract IRunnerResource getLoginResource();
		
	public abstract String getInterstitialPagePreLogin();
	
	public abstract String getLoginPage();
	
	public abstract String getInterstitialPagePostLogin();
	
	public abstract String getErrorPage();

	public abstract IProxyAuthenticator getProxyAuthenticator();
	
	public abstract String getPostLogoutPage();
	
}
