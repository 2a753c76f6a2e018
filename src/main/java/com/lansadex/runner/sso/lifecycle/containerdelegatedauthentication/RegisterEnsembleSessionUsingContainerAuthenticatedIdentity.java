/*
 * Connects application-server authentication to the runner's own login state.
 * containerDelegatedIdentityFound asks the primary SSO service's container-delegated service for
 * the request's container user name and accepts any non-empty value. The registration method wraps
 * that name in an identity and has the proxy user session manager create a session tied to the
 * client address and a configured access level. It then marks the request as logged in through the
 * service's set-logged-in behavior.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;
import com.lansadex.runner.sso.delegated.IContainerDelegatedAuthenticationService;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.HttpServletRequest;

public class RegisterEnsembleSessionUsingContainerAuthenticatedIdentity implements IRegisterEnsembleSessionUsingContainerAuthenticatedIdentity {

	public boolean containerDelegatedIdentityFound(HttpServletRequest request) {

		IContainerDelegatedAuthenticationService service = ApplicationService
				.getInstance().getPrimaryAuthenticationSSOService()
				.getContainerDelegatedAuthenticationService();
		String username = service
				.retrieveAuthenticationInformationFromAppServerContainer(request);
		// The empty-string test also rejects an implementation that returns an empty name.
		return null != username && !"".equals(username);

	}
	
	public void registerSecuritySessionFromContainerAuthenticatedUser(String username, ISSORequestResponseParameter ssoParameter) {
		IPrimaryAuthenticationSSOService service = ApplicationService
				.getInstance().getPrimaryAuthenticationSSOService();
		ApplicationService.getInstance().getSecurityService();
		ISSOConfig ssoConfig = service.getSSOConfig();
		IRunnerIdentity identity = null;
		
		// The name is used as given; no lookup against a user store happens here.
		identity = new RunnerIdentity(username);

		if (identity == null) {
			throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE_SSO,
					"Could not create RunnerIdentity with a token found in Ensemble+WCI SSO code.");
		}

		if (service.getLogger().IsDebugEnabled()) {
			service.getLogger().Debug(
					"Ensemble security session was created from container-delegated auth for user {0}", identity.getUsername());
		}

		// getRemoteAddr gives the address of the direct peer, which is a proxy's address when one
		// sits in front of the server.
		String remoteIPAddress = ssoParameter.getRequest().getRemoteAddr();
		IProxyUserSession userSession = null;

		// Every container-authenticated session gets this one configured level, whatever level the
		// requested resource requires.
		int accessLevel = ssoConfig.getApplicationServerDelegatedAuthenticationAccessLevel();
		userSession = service.getProxyUserSessionManager()
				.createUserSessionFromIdentity(identity, remoteIPAddress,
						accessLevel);

		
		// This path always passes true as the behavior's addNewCookie argument.
		boolean addNewCookie = true;

		ISetLoggedInBehavior setLoggedInBehavior = service.getSetLoggedInBehavior();
		setLoggedInBehavior.setLoggedIn(ssoParameter,
				userSession, addNewCookie);

		service.getLogger()
				.Debug("Found and inflated app server container login token.  User is now logged in. Ensemble security session was stored for user {0}",
						identity.getUsername());
	}

}
