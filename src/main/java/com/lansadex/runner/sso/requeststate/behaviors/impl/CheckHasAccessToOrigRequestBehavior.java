/*
 * Decides, after a login, whether the user may be sent back to the resource first requested from
 * another domain. The resource is taken from the SSO HTTP session, or else built by mapping a
 * redirect URL from the request parameters. The factory's required-authentication-level behavior
 * then checks whether the current user meets that resource's level. On success the state machine
 * moves to the cross-domain redirect-back state. When no resource can be found, the code logs a
 * warning, compares the session's level with 1 and moves to the same state when it is at least 1.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckHasAccessToOrigRequestBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IHasRequiredAuthenticationLevelBehavior;
import com.lansadex.runner.sso.user.ProxyUserSessionChecker;

import java.net.MalformedURLException;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

public class CheckHasAccessToOrigRequestBehavior implements ICheckHasAccessToOrigRequestBehavior {

	//	---------------------------------------------------------------------------------------
	//	 private / protected fields
	//	---------------------------------------------------------------------------------------	
	private ProxyUserSessionChecker sessionChecker = LoginLifecycle.getInstance().getSessionChecker();	
	private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
	
	//  ------------------------------------------------------------------------------------------
    //  public functions
    //  ------------------------------------------------------------------------------------------	
	/**
	 * checks whether the current user has access to the original requested
	 * resource
	 * 
	 * @param ssoParameter
	 * @param stateMachine
	 */
	@Override
	public void checkHasAccessToOrigRequest(
			ISSORequestResponseParameter ssoParameter,
			IRequestLoginStateMachine stateMachine) {

		// The cast needs the concrete SSOHttpSession; any other ISSOHttpSession implementation
		// passed in makes this line throw ClassCastException.
		SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter
				.getSSOHttpSession();
		IRunnerResource originalRequestedResource = ssoHttpSession
				.getOriginalRequestedResource();

		boolean hasAccess = false;
		
		if (originalRequestedResource == null) {
			// try to get the original requested resource from the post_login_redirect_url
            String postLoginRedirectUrl = ssoParameter.getRequest().getParameter("post_login_redirect_url");
            
			String domainRedirectUrl = ssoParameter.getRequest().getParameter("ptssologindomainredirect");

			String searchPredicate = null;
			// post_login_redirect_url takes priority over ptssologindomainredirect; with both
			// present, only the post_login_redirect_url value is canonicalized and looked up.
			if (postLoginRedirectUrl != null)
			{
				searchPredicate = postLoginRedirectUrl;
			}else if (domainRedirectUrl != null){
				searchPredicate = domainRedirectUrl;
			}
			
			if (searchPredicate != null) {
				// Canonicalize the URL
				String searchPredicateCanonicalForm = URLNormalizer
						.canonicalizeUrl(searchPredicate);

				PTEnsUrl url = null;
				try {
					url = new PTEnsUrl(
							searchPredicateCanonicalForm);
				} catch (MalformedURLException e) {
					// a malformed redirect URL leaves url null
				}

				// The mapping service turns the URL into a runner resource. Its result replaces
				// the missing session value and decides which branch below runs.
				IRunnerResource resource = ApplicationService.getInstance()
						.getResourceMappingService()
						.getRunnerResource(url);
				originalRequestedResource = resource;
			}
		}

		if (originalRequestedResource != null) {
			IHasRequiredAuthenticationLevelBehavior hasRequiredAuthBehavior = LoginLifecycle
					.getInstance().ssoBehaviorFactory
					.getHasRequiredAuthenticationLevelBehavior();
			// The level check reads the user session from the HTTP session and compares its level
			// with the level this resource requires; only a true result changes state.
			hasAccess = hasRequiredAuthBehavior.doHasRequiredAuthenticationLevel(
					ssoParameter.getRequest(), originalRequestedResource,
					ssoParameter.getIntermoduleData());

			if (hasAccess) {
				stateMachine
						.changeState(RequestLoginStates.NEEDS_TO_BE_REDIRECTED_BACK_TO_ORIG_CROSS_DOMAIN_REQUEST_STATE);
			}
		} else {
			// Without a resource, the fallback takes the user session from the intermodule data
			// and compares its level with a fixed 1; a level of at least 1 moves to the
			// cross-domain redirect-back state.
			logger.Warn("The original requested resource from a non login domain was not found on the HttpSession. " + 
					"The resource is being forced to have authentication level: 1" + 
					" despite whatever its actual auth level might be. " +
					"This may cause authorization failure when returning to the original resource.");
			IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
			IProxyUserSession userSession = intermoduleData.getProxyUserSession(ssoParameter.getRequest());
			if (userSession != null && userSession.getAuthenticationLevel() >= 1) {
				hasAccess = true;
				stateMachine
						.changeState(RequestLoginStates.NEEDS_TO_BE_REDIRECTED_BACK_TO_ORIG_CROSS_DOMAIN_REQUEST_STATE);
			}
		}
	}
}
