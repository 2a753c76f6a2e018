/*
 * Decides, as one phase in the login lifecycle chain, whether to stop a request and send the user
 * to the login URL. It reads the required authentication level of the requested resource and asks
 * the lifecycle's login redirect manager whether a redirect may be issued. Only when the redirect
 * manager agrees and the resource is protected does it mark the request state, run the redirect
 * behavior and return SKIP_TO_DONE. Otherwise it passes the same arguments to the next phase the
 * lifecycle returns and hands back that phase's result, so phases run as a recursive chain.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectToLoginDomainPhase implements ILoginPhase {
	/**
	 * Static, so each construction reassigns the one logger shared by every instance.
	 */
	public static IAppLogger m_logger;

	public RedirectToLoginDomainPhase(ISSOConfig config) {
		m_logger = config.getLogger(this);
	}

	private final String phaseName = "RedirectToLoginDomainPhase";

	public PTModuleReturnCode invokePhase(HttpServletRequest request,
			HttpServletResponse response, IIntermoduleData intermoduleData,
			IRequestLoginStateMachine currentRequest)
			throws RunnerException {

		m_logger.Debug("SSOLoginModule["
				+ LoginLifecycle.getInstance().getPhasePosition(
						this) + "-" + this.getPhaseName()
				+ "] invokePhase called.");

		PTModuleReturnCode result = null;

		currentRequest.declareState();

		try {
			boolean anonymousAccessPossible = false;
			IRunnerResource currentReqResource = currentRequest
					.getSsoParameter().getIntermoduleData()
					.getCurrentRequestedResource();
			int requiredAccessLevel = currentReqResource
					.getAuthenticationInfo().getRequiredAuthenticationLevel();
			// Only a required level of exactly 0 counts as anonymous; every other value, including
			// negatives, is treated as protected.
			if (requiredAccessLevel == 0) {
				anonymousAccessPossible = true;
			}

			// Only redirect to the login url when the requested resource
			// cannot be accessed anonymously.
			if (LoginLifecycle.getInstance().getLoginRedirectManager()
					.attemptIssueRedirectToLogin(
							currentRequest.getSsoParameter())
					&& anonymousAccessPossible == false) {
				// The redirect manager call in the condition runs first and runs even for
				// anonymous resources, because && only skips its second operand.
				currentRequest.changeState(RequestLoginStates.HAS_LOGIN_REDIRECT);
				IAttemptIssueRedirectBehavior redirectBehavior = LoginLifecycle
						.getInstance().ssoBehaviorFactory
						.getAttemptIssueRedirectBehavior();
				redirectBehavior.doAttempIssueRedirect(currentRequest
						.getSsoParameter());

				// The next phase is never invoked on this path.
				return result = PTModuleReturnCode.SKIP_TO_DONE;
			}
		} catch (RunnerException ex) {
			// RunnerExceptions pass through unchanged, while any other exception is only logged
			// and control falls through to the next phase as if no redirect had been needed.
			throw ex;
		} catch (Exception ex) {
			m_logger.Error(ex, "SSOLoginModule["
					+ LoginLifecycle.getInstance().getPhasePosition(
							this) + "-" + this.getPhaseName()
					+ "] General error in SHORT CIRCUIT block.");
		}

		// Reached when no redirect was issued, including after a logged general error.
		result = LoginLifecycle
				.getInstance()
				.getNextPhase(this)
				.invokePhase(request, response, intermoduleData, currentRequest);

		return result;
	}

	public String getPhaseName() {
		return phaseName;
	}

}
