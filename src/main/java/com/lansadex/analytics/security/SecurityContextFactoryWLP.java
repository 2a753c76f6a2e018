/*
 * Builds a new AnalyticsSecurityContextWLP for each request.
 */
package com.lansadex.analytics.security;

import com.lansadex.analytics.core.exception.AnalyticsException;

public class SecurityContextFactoryWLP implements IASSecurityContextFactory {
	public SecurityContextFactoryWLP() {
		
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Send in the logintoken to get the security info
	 */
	public IAnalyticsSecurityContext getSecurityContext(String loginToken,
			int userId) throws AnalyticsException {
		AnalyticsSecurityContextWLP securityContext = new AnalyticsSecurityContextWLP();
		// init has to run before returning because the property list is null until then; an
		// AnalyticsException from init reaches the caller.
		securityContext.init(loginToken, userId);
		return securityContext;
	}

}
