/*
 * The CSP processor. For a resource of type csp whose CSP settings ask for the login token, the
 * request to the remote application gets the signed-in user's login token in the CSP-Session-Token
 * header (the header the login phase reads and the REST client sends). Other resources, anonymous
 * users and requests without a user session are left unchanged; responses carry nothing this
 * program reads, so they are only logged.
 */
package com.lansadex.runner.csp;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IResourceCSPSettings;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.retriever.IRemoteRequest;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;
import com.lansadex.runner.sso.lifecycle.AttemptToLoginFromPortalLoginToken;

public class CSPProcessor implements ICSPProcessor
{
	public static final String CSP_SESSION_TOKEN = AttemptToLoginFromPortalLoginToken.CSP_SESSION_TOKEN;

	protected IAppLogger m_logger;

	public CSPProcessor(IRunnerApplication application)
	{
		m_logger = application.getLogger(AppLoggingComponent.LOGGER_CSP, this);
	}

	public void ProcessCSPRequest(IProxyUserSession userSession, IPTWrappedRequest request, IRemoteRequest remoteRequest,
			IRunnerResource resource, ISessionPrefs sessionPrefs, PageletRequest pageletRequest, boolean flag,
			IIntermoduleData intermoduleData)
	{
		m_logger.Debug("ProcessCSPRequest for {0}", remoteRequest.getURL());
		if (null == resource || !resource.isCSPProducer())
			return;
		IResourceCSPSettings settings = resource.getCSPSettings();
		if (null == settings || !settings.isSendLoginToken() || null == userSession || userSession.isAnonymous())
			return;
		IRunnerIdentity identity = userSession.getRunnerIdentity();
		String token = null == identity ? null : identity.getLoginToken();
		if (null != token && !token.isEmpty())
		{
			remoteRequest.setRequestProperty(CSP_SESSION_TOKEN, token);
			m_logger.Debug("Sent the login token of {0} to {1}", userSession.getUsername(), remoteRequest.getURL());
		}
	}

	public void ProcessCSPResponse(IProxyUserSession userSession, IPTWrappedRequest request, IRemoteRequest remoteRequest,
			IRunnerResource resource, ISessionPrefs sessionPrefs, PageletRequest pageletRequest, boolean flag,
			IIntermoduleData intermoduleData)
	{
		m_logger.Debug("ProcessCSPResponse for {0}", remoteRequest.getURL());
	}
}
