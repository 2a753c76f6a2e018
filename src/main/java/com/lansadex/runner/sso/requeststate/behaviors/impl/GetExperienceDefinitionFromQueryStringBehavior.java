/*
 * Picks the experience definition for a login-domain redirect from the query string. When the
 * request has no body and carries ptssologindomainexperience, it returns the ApplicationService
 * dummy experience; otherwise it returns null.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionFromQueryStringBehavior;

import javax.servlet.http.HttpServletRequest;

public class GetExperienceDefinitionFromQueryStringBehavior implements
		IGetExperienceDefinitionFromQueryStringBehavior {
	
	//	---------------------------------------------------------------------------------------
    //  public fields
    //	---------------------------------------------------------------------------------------
    public final String LOGIN_EXPERIENCE_PARAM = "ptssologindomainexperience";

    
    public ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    public IAppLogger logger = ssoConfig.getLogger(this);
    
    //	---------------------------------------------------------------------------------------
    //  public
    //	---------------------------------------------------------------------------------------

	@Override
	public IExperienceDefinition doGetExperienceDefinitionFromQueryString(HttpServletRequest request)
	{
		IExperienceDefinition result = null;
		//if this is from a form POST, the query string is not relevant (since form 
		//POSTs are not redirects).
		if(request.getContentLength() <= 0)
		{
			String strID = request.getParameter(LOGIN_EXPERIENCE_PARAM);
			if(strID != null)
			{
				if (logger.IsDebugEnabled())
					logger.Debug("Got redirect query string " +  
							     LOGIN_EXPERIENCE_PARAM + ": " + strID);
				
				// The parameter's value is only logged; whenever it is present, the same
				// experience from getDummyExperience is returned.
				result = ApplicationService.getInstance().getDummyExperience();
			}
		}//end if body
		else
		{
			if (logger.IsDebugEnabled())
			logger.Debug("Skipped checking for login redirect query string parameter because the HttpRequest " +
					     "had a body (from a form POST)." +
				         ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
		}
		return result;
	}
}
