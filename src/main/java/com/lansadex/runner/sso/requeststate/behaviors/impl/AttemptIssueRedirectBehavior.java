package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;
import com.lansadex.runner.sso.user.CookieResponseManager;
import com.lansadex.runner.sso.user.SSOHttpUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Issues a 302 (via Http Servlet Response) to the response redirect URL held by the intermodule data, and if appropriate sets cookies.
* <br>
* <br>
* Refuses to issue a 302 back to the URL of the current request.
**/
public class AttemptIssueRedirectBehavior implements IAttemptIssueRedirectBehavior
{
	protected CookieResponseManager cookieResponseManager = new CookieResponseManager(LoginLifecycle.getInstance().getSsoConfig());
	protected SSOHttpUtility ssoHttpUtility = new SSOHttpUtility();
	
	private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this); 
	
	
	@Override
	public boolean doAttempIssueRedirect(ISSORequestResponseParameter ssoParameter) throws RunnerException
	{
		return doAttempIssueRedirect(ssoParameter,null);
	}
	
	@Override
	public boolean doAttempIssueRedirect(ISSORequestResponseParameter ssoParameter,String postLoginRedirectUrl) throws RunnerException
	{
		// The post login redirect url, if given, is appended to the redirect location so that the target can
		// hand back to it for the final redirect.
		
		IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
		
		
		if (intermoduleData.getResponseRedirectURL() != null)
		{
		
			HttpServletRequest request = ssoParameter.getRequest();
			HttpServletResponse response = ssoParameter.getResponse();
			
			StringBuffer fullUrl = request.getRequestURL(); 
			if (request.getQueryString() != null)
			{
				fullUrl.append("?");
				fullUrl.append(request.getQueryString());
			} 
			
			if (intermoduleData.getResponseRedirectURL().equals( fullUrl.toString() ))
			{
				// for normal logins where we have done all the work, the 302 will redirect back to the final url and we won't even come
				// back in here.  For other logins, we might come back but eventually should take a 302 straight to the final url.
				// At that point, the responseredirect url and the current request url are the same.  There is no point to following
				// the 302
				String errorMesg = "This request is attempting to 302 back to the same url.  This is an inconsistent state.  The 302 should not be followed";
				logger.Error(errorMesg);
				throw new RunnerException(RunnerErrorCode.A302LOOPATTEMPT, errorMesg);
			}
			
			String redirectUrlStr = intermoduleData.getResponseRedirectURL();
                        
                        if (postLoginRedirectUrl != null && redirectUrlStr != null) {
                            logger.Debug("Response Redirect Url = " + redirectUrlStr);
                            String queryString = "";
                            String redirectUrlNoQueryString = null;
                            int indexOfQuestionMark = redirectUrlStr.indexOf("?");
                            if (-1 != indexOfQuestionMark) {
                                queryString = redirectUrlStr.substring(indexOfQuestionMark);
                                redirectUrlNoQueryString = redirectUrlStr.substring(0, indexOfQuestionMark);
                            }
                            if (redirectUrlNoQueryString == null) {
                                redirectUrlNoQueryString = redirectUrlStr;
                            }
								
                            logger.Debug("QueryString before: " + queryString);
                            try {
                                if (queryString == null || queryString.equals("")) {
                                    queryString = "?post_login_redirect_url=" + URLEncoder.encode(postLoginRedirectUrl,"UTF-8");
                                } else {
                                	queryString = queryString + "&" + "post_login_redirect_url" + "=" + URLEncoder.encode(postLoginRedirectUrl,"UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                logger.Error(e,"Unable to encode redirect URL");
                            }
							
                            logger.Debug("URL: " + redirectUrlNoQueryString);
							
                            logger.Debug("QueryString after: " + queryString);
							
                            String unencodedRedirectUrl = redirectUrlNoQueryString + queryString;
							
                            String encodedRedirectUrl = response.encodeRedirectURL(unencodedRedirectUrl);
							
                            redirectUrlStr = encodedRedirectUrl;
                            logger.Debug("Redirecting to: " + redirectUrlStr);

                        }
			

			
			
			URLRewriter urlRewriter = new URLRewriter(ApplicationService.getInstance());
			String fullRedirect = URLNormalizer.canonicalizeUrl(redirectUrlStr);
			int RP_RAL_authLevel_on_loginlink = urlRewriter.ParseAuthenticationLevelURL(fullRedirect);
			// strip the authentication level segment from the redirect url
			if(RP_RAL_authLevel_on_loginlink > 0){
				String rprals = "RP_RAL" + RP_RAL_authLevel_on_loginlink;
				if(fullRedirect.contains(rprals + "/"))
					fullRedirect = fullRedirect.replace(rprals + "/", "");
			}
			cookieResponseManager.attemptAddCookiesToResponse(request, response, intermoduleData);
			ssoHttpUtility.setAbsoluteRedirect(request, response, fullRedirect,logger);
			
			return true;
		}
		else
		{
			return false;
		}
		
	}

	
}
