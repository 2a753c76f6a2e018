/*
 * Declares how a security context is obtained for a login token and user id.
 */
package com.lansadex.analytics.security;

import com.lansadex.analytics.core.exception.AnalyticsException;

public interface IASSecurityContextFactory {

	public IAnalyticsSecurityContext getSecurityContext(String loginToken,
			int userId) throws AnalyticsException;


}
