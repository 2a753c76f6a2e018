/*
 * Supplies fixed experience settings: constant page names, an id, the shared form-based proxy
 * authenticator and null interstitial pages. Only the login resource is set per instance, by the
 * constructor.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ProxyFormAuthenticator;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;

public class DummyExperienceDefinition
	implements IExperienceDefinition
{
	private IRunnerResource m_loginresource;
	
	public String getName(){
		return "Default Experience Definition";
	}
	
	public String getErrorPage(){
		return "errorpage.jsp";
	}
	
	public String getLoginPage(){
		return "loginpage.jsp";
	}
	public IRunnerResource getLoginResource(){
		// Returns the resource given to the constructor, which is null if the caller passed null.
		return m_loginresource;
	}
	
	public String getPostLogoutPage() {
	    return "/login/logoutpage.jsp";
	}
	
	public IProxyAuthenticator getProxyAuthenticator() {
	    return ProxyFormAuthenticator.get();
	}
	
	public int getId(){
		return 35007;
	}
	
	public String getInterstitialPagePostLogin(){
		return null;
	}
	
	public String getInterstitialPagePreLogin(){
		return null;
	}
	
	public DummyExperienceDefinition( IRunnerResource loginRes ){
		m_loginresource = loginRes;
	}
}
