/*
 * Decides, for a pagelet refresh request, whether the pagelet's resource needs an authentication
 * level before it can render. If it does, the phase writes a login link into the response and ends
 * the lifecycle with SKIP_TO_DONE. Otherwise it passes the same request, response, intermodule
 * data and state machine to the next phase from LoginLifecycle. A requested authentication level
 * other than -1 turns the refresh handling off. A missing pagelet id escapes as a RunnerException,
 * while any other failure during the check is logged and the chain continues.
 */
package com.lansadex.runner.sso.lifecycle;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * If the current request is not a pagelet refresh (or an authentication level
 * was explicitly requested), the next phase is executed.
 * 
 * If this is a pagelet refresh call for a pagelet whose resource requires an
 * authentication level, a login link that upgrades the session to that level
 * is written to the response and processing skips to done.
 * 
 */
public class HandlePageletRefreshSecurityPhase implements ILoginPhase {

	/**
	 * Static and reassigned by every constructor, so all instances log through the logger set
	 * last.
	 */
	public static IAppLogger m_logger = null;
	private final String phaseName = "HandlePageletRefreshSecurityPhase";

	/**
	 * Constructor for this component.
	 * 
	 * @param ssoConfig
	 */
	public HandlePageletRefreshSecurityPhase(ISSOConfig ssoConfig) {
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

			// Get the pagelet refresh values
			boolean isPageletRefreshAttempt = intermoduleData
					.getPageletRefreshMode();
			
			// -1 means no level was requested. For example, RALval 2 skips the refresh check
			// entirely and the next phase runs.
			int RALval = intermoduleData.getRequestedAuthenticationLevel();
			if (-1 != RALval) {
				isPageletRefreshAttempt = false; // an explicitly requested level is not handled as a refresh
			}
			
			if (isPageletRefreshAttempt) {

				// Get the pagelet id out of the request
				int pageletID = intermoduleData
						.getPageletDatabaseIdFromRequestUrl();
				// -1 is the no-id result. Because RunnerException is rethrown at the first catch,
				// this error leaves the phase instead of being logged and passed over.
				if (pageletID == -1) {
					m_logger.Warn("Expected a pagelet ID for this pagelet refresh attempt, but could not find one");
					throw new RunnerException(
							RunnerErrorCode.NO_PAGELET_ID_FOUND);
				}
				// Get the pagelet from the repository, and use it to get the
				// underlying resource
				IRunnerResource runnerResource = new ResourceHelper()
						.getPageletByID(pageletID).getResource();
				// Call getAuthenticationInfo on the resource

				int requiredAccessLevel = runnerResource
						.getAuthenticationInfo()
						.getRequiredAuthenticationLevel();
				// A level of 0 or below needs no login. For example, a required level of 3
				// produces a link calling UpgradeSessionToAccessLevel(3). If the pagelet lookup
				// fails with a non-Runner exception, the generic catch logs it and the next phase
				// runs as if no level were required.
				if (requiredAccessLevel > 0) {

					// Construct the login link
					II18NService i18nService = ApplicationService.getInstance()
							.getI18NService();
					String strLoginText = i18nService.getMessageSet(
							I18NMessageSets.PROXY_STRINGS).getString(
							ProxyStrings.LOGIN);
					// The onclick returns false so the href "#" is not followed, and a single
					// space is appended after the anchor.
					String resultHTML = "<a href=\"#\" onclick=\"PTPortalContext.UpgradeSessionToAccessLevel("
							+ String.valueOf(requiredAccessLevel)
							+ "); return false\">" + strLoginText + "</a>"
							+ " ";
					// Write to the HttpServletResponse and return
					// PTModuleReturnCode.SKIP_TO_DONE
					PrintWriter out = response.getWriter();
					out.append(resultHTML);
					// Returning here skips the getNextPhase call, so no later phase runs for this
					// request.
					return PTModuleReturnCode.SKIP_TO_DONE;
				}
			}

		} catch (RunnerException ex) {
			throw ex;
		} catch (Exception ex) {
			// Only logged, so control falls through to the next phase.
			m_logger.Error(ex, "SSOLoginModule["
					+ LoginLifecycle.getInstance().getPhasePosition(this) + "-"
					+ getPhaseName()
					+ "] General error in SHORT CIRCUIT block.");
		}

		// Per the order in LoginLifecycle.initialize, this phase sits at index 3 and its successor
		// is the anonymous authentication phase at index 4.
		result = LoginLifecycle.getInstance().getNextPhase(this).invokePhase(
				request, response, intermoduleData, currentRequest);

		return result;
	}

	@Override
	public String getPhaseName() {
		return this.phaseName;
	}

}
