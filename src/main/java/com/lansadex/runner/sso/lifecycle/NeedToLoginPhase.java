/*
 * Entry phase of the lifecycle: it computes the request's login state and decides whether
 * processing can stop right away. It records the request's domain in the HTTP session, runs the
 * state machine's checks and reads the return code the machine settles on. A non-null code ends
 * the lifecycle here, except when the container holds authentication information while the user's
 * proxy session level is still 0; in that case the remaining phases run. Failures other than
 * RunnerException are logged and also fall through to the next phase.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication.ContainerAuthenticationServiceUtility;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

/**
 * The Need to Login Phase.
 * 
 * We determine if we need to authenticate the user here.
 * 
 */
public class NeedToLoginPhase implements ILoginPhase {

	/**
	 * Static and overwritten by each constructor, so all instances share the logger set last.
	 */
	public static IAppLogger m_logger = null;
	private final String phaseName = "NeedToLoginPhase";

	public NeedToLoginPhase(ISSOConfig ssoConfig) {
		m_logger = ssoConfig.getLogger(this);
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lansadex.runner.sso.lifecycle.ILoginPhase#invokePhase(javax.servlet
	 * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
	 * com.lansadex.runner.modules.IIntermoduleData,
	 * com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine)
	 */
	@Override
	public PTModuleReturnCode invokePhase(HttpServletRequest request,
			HttpServletResponse response, IIntermoduleData intermoduleData,
			IRequestLoginStateMachine currentRequest) throws RunnerException {

		// logging-always
		m_logger.Debug("SSOLoginModule["
				+ LoginLifecycle.getInstance().getPhasePosition(this) + "-"
				+ getPhaseName() + "] invokePhase called.");

		PTModuleReturnCode result = null;

		// 
		// Short circuit block
		// 
		try {

			// Declare state in start of short-circuit processing
			currentRequest.declareState();

			// Get or create HTTP session and write "domain string" to the http
			// session - always!
			HttpSession session = request.getSession();
			// A new helper is created per request instead of using the one held by LoginLifecycle.
			HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
			// getSession() creates a session if none exists, so DOMAIN_STRING is written, and
			// overwritten, on every request.
			String domainName = headerUtil.getDomainFinalTwoParts(request);
			// Save the domain string in the session
			session.setAttribute("DOMAIN_STRING",
					domainName);

			// The request login state is computed based on the underlying
			// request.
			currentRequest.checkForExistingSession();
			// These checks update the state machine in a fixed order before GetReturnCode is read
			// below. The early exit depends on whatever state they leave.
			currentRequest.validateUserSession();
			currentRequest.checkForRequiredAuthenticationLevel();
			currentRequest.checkForCompletedInterstitials();
			currentRequest.checkForLoginDomainRedirect();

			// 0 stands for no proxy user session; a session whose level is 0 is treated the same
			// way.
			int userAuthenticationLevel = 0;

			ProxyHttpSessionDataUtility proxyHttpSessionDataUtility = new ProxyHttpSessionDataUtility();
			// Get the IProxyUserSession associated with the current request
			IProxyUserSession userSession = proxyHttpSessionDataUtility
					.getProxyUserSession(currentRequest.getRequest());
			if (userSession != null) {
				userAuthenticationLevel = userSession
						.getAuthenticationLevel();
			}

			// If the container holds authentication information but the user
			// is not yet authenticated, continue with the next phases.
			boolean doesUnderlyingPageletRequireAuthenticationToFire = false;
			ContainerAuthenticationServiceUtility utility = new ContainerAuthenticationServiceUtility();
			// For example, container information with level 0 sets the flag, so even a non-null
			// state-machine code falls through to the later phases. Container information with
			// level 2 leaves the flag false, and a non-null code is returned.
			if (null != utility
					.retrieveAuthenticationInformationFromAppServerContainer(currentRequest
							.getRequest())
					&& (userAuthenticationLevel == 0)) {
				doesUnderlyingPageletRequireAuthenticationToFire = true;
			}
			
			// logging-always
			m_logger.Debug("Initial request login state is "
					+ currentRequest.getCurrentState());

			// If we should be returning a Response Transfer Container for any
			// reason then do so.
			PTModuleReturnCode returnCode = currentRequest.GetReturnCode();
			// A null code means the state machine chose no early response.
			if ((returnCode == null)
					|| doesUnderlyingPageletRequireAuthenticationToFire) {
				// Do nothing!
			} else {
				return returnCode;
			}

		} catch (RunnerException ex) {
			throw ex;
		} catch (Exception ex) {
			// Only logged, so control reaches the next phase as if no code had been chosen.
			m_logger.Error(ex, "SSOLoginModule["
					+ LoginLifecycle.getInstance().getPhasePosition(this) + "-"
					+ getPhaseName()
					+ "] General error in SHORT CIRCUIT block.");
		}

		// The successor is LockAndSetupSSOHttpSessionPhase at index 1, so the session is locked
		// and set up only when this phase does not return early.
		result = LoginLifecycle.getInstance().getNextPhase(this).invokePhase(
				request, response, intermoduleData, currentRequest);
		return result;
	}

	/**
	 * Get the phase name for phase identification.
	 */
	@Override
	public String getPhaseName() {
		return this.phaseName;
	}
}
