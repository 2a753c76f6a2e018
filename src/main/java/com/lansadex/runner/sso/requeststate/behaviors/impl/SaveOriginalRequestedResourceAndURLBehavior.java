/*
 * Maps a URL string to a runner resource and stores it as the original requested resource in the
 * SSO session. The string is parsed into a PTEnsUrl, given the application context of the current
 * request, and resolved by the application's resource mapping service. Any exception on the way is
 * logged as a warning and clears the stored resource.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveOriginalRequestedResourceAndURLBehavior;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

public class SaveOriginalRequestedResourceAndURLBehavior implements ISaveOriginalRequestedResourceAndURLBehavior {
	private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IAppLogger logger = ssoConfig.getLogger(this);
	/**
	 * Prefix of the warning below, which appends the URL, the effect on authentication and the
	 * session identifier text.
	 */
	public static final String SAVE_ORIGINAL_RESOURCE_MESSAGE = "Failed to save original requested resource from a different domain.  The SSO redirect to login may not have properly preserved the URL in the query string to the login domain. ";

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISaveOriginalRequestedResourceAndURLBehavior#doSaveOriginalRequestedResourceAndURL(javax.servlet.http.HttpServletRequest, com.lansadex.runner.sso.ISSOHttpSession, java.lang.String)
	 */
	public void doSaveOriginalRequestedResourceAndURL(HttpServletRequest request, ISSOHttpSession ssoHttpSession, String originalDestinationURLStr) {
		try {
			IResourceMappingService resourceMappingService = ssoConfig
					.getApplication().getResourceMappingService();

			PTEnsUrl url = new PTEnsUrl(originalDestinationURLStr);
			// The application context is copied from a PTEnsUrl built from the incoming request
			// before the lookup runs.
			url.copyAppContext(new PTEnsUrl(request));

			IRunnerResource originalRequestedResource = resourceMappingService
					.getRunnerResource(url);

			// A null mapping leaves any earlier stored resource in place, unlike an exception,
			// which clears it.
			if (originalRequestedResource != null) {
				ssoHttpSession.setOriginalRequestedResource(originalRequestedResource);
			}
		} catch (Exception anyException) {
			logger
					.Warn(
							anyException,
							SAVE_ORIGINAL_RESOURCE_MESSAGE
									+ originalDestinationURLStr
									+ "  This will cause an improper authentication level to be achieved during login and the correct authenticators will not fire."
									+ ssoConfig.getLogMessageForHttpSessionID(
											request, ssoHttpSession));
			ssoHttpSession.setOriginalRequestedResource(null);
		}
	}

}
