/*
 * Locks the SSO session for the request and makes sure proxy HTTP session data exists. It then
 * builds the SSORequestResponseParameter that later phases use, starts the login state sequence,
 * and invokes every remaining phase while the lock is still held. The unlock runs in the finally
 * block only after the downstream chain returns or throws. The lock therefore covers the whole
 * rest of the lifecycle for this session.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.SSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This phase locks the SSO session and creates a proxy http session for the
 * proxy user if one does not already exist.
 * 
 */
public class LockAndSetupSSOHttpSessionPhase implements ILoginPhase {

	/**
	 * Static and overwritten by each constructor, so all instances share the logger set last.
	 */
	public static IAppLogger m_logger = null;
	private final String phaseName = "LockAndSetupSSOHttpSessionPhase";

	/**
	 * Constructor for this component.
	 * 
	 * @param ssoConfig
	 */
	public LockAndSetupSSOHttpSessionPhase(ISSOConfig ssoConfig) {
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
		// Stays null until the session wrapper is built, which lets the finally block tell whether
		// there is anything to unlock.
		SSOHttpSession ssoSession = null;

		try {
			// The setup steps run in a fixed order. The state is declared, the session is wrapped
			// and locked before proxy data is created, and the parameter is stored in the state
			// machine before startSSOLoginSequence receives it.
			try {

				// Declare state in the request login state machine
				currentRequest.declareState();

				// Get the SSO session from the request object
				ssoSession = new SSOHttpSession(LoginLifecycle.getInstance()
						.getApplication(), request.getSession());

				// Serialize access to this section of the code - unlocking
				// occurs at the end, after the remaining phases have run.
				ssoSession.lock();

				// Determine if the user has a proxy http session data object -
				// create one if not
				//
				LoginLifecycle.getInstance().getProxyHttpSessionDataUtility()
						.attemptCreateProxyHttpSessionData(
								currentRequest.getRequest(),
								LoginLifecycle.getInstance().getApplication());

				// Set up the input object to each login lifecycle phase.
				ISSORequestResponseParameter ssoParameter = new SSORequestResponseParameter(
						request, response, ssoSession, intermoduleData);

				// Get the request state machine, set the SSO parameter in it.
				currentRequest.setSsoParameter(ssoParameter);

				// Start the request login sequence state machine
				LoginLifecycle.getInstance().getLoginStateManager()
						.startSSOLoginSequence(ssoParameter, currentRequest);

			} catch (RunnerException ex) {
				throw ex;
			} catch (Exception ex) {
				// Setup failures other than RunnerException are only logged. Execution still
				// reaches the next-phase call, possibly with no SSO parameter set on the state
				// machine.
				m_logger.Error(ex,
						"Error in LockAndSetupHttpSessionPhase");
			}

			// This call sits inside the outer try, so the finally unlock happens only after all
			// later phases have finished.
			result = LoginLifecycle.getInstance().getNextPhase(this)
					.invokePhase(request, response, intermoduleData,
							currentRequest);
		} catch (RuntimeException ex) {
			// Runtime exceptions from later phases propagate, but only after the finally block has
			// unlocked the session.
			throw ex;
		} catch (Exception ex) {
			// Checked exceptions that reach here are logged and result stays null.
			m_logger.Error(ex, 
					"Error in LockAndSetupHttpSessionPhase, outer try/catch block");
		} finally {
			// Unlock the SSO session (in all cases if a lock was obtained)
			try {
				// Unlock is attempted whenever the wrapper exists, including when lock() itself
				// threw. A failing unlock is logged rather than thrown, so it cannot replace the
				// result or an exception already propagating.
				if (ssoSession != null)
					ssoSession.unlock();
			} catch (Exception ex) {
				m_logger.Error(ex, "Failed to unlock the SSO session.");
			}
		}
		// Null when the outer catch logged an error.
		return result;
	}

	@Override
	public String getPhaseName() {
		return this.phaseName;
	}
}
