/*
 * Inspects the servlet request for signs of application-server (container) authentication. The
 * user name comes from the request's user principal, and a failed attempt is recognised when the
 * container_sso_status parameter is present but no usable principal name exists.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

public class ContainerAuthenticationServiceUtility implements
		IContainerAuthenticationServiceUtility {

	public boolean hasContainerAuthenticationAttemptedAndFailed(
			HttpServletRequest request) {
		String[] waterMarkValues = request
				.getParameterValues("container_sso_status");
		// Presence alone counts: the parameter marks the protected URL as visited whatever its
		// values are, even an empty string.
		boolean hasContainerProtectedUrlBeenVisited = null != waterMarkValues;
		boolean didContainerAuthenticationFire = null != this
				.retrieveAuthenticationInformationFromAppServerContainer(request);
		return hasContainerProtectedUrlBeenVisited
				&& !didContainerAuthenticationFire;
	}

	public String retrieveAuthenticationInformationFromAppServerContainer(
			HttpServletRequest request) {
		IPrimaryAuthenticationSSOService service = ApplicationService
				.getInstance().getPrimaryAuthenticationSSOService();
		Principal principal = request.getUserPrincipal();
		// A missing principal and a null or empty name both give null, so callers never receive an
		// empty user name from this method.
		if (null == principal) {
			if (service.getLogger().IsDebugEnabled()) {
				service.getLogger().Debug(
						"No appserver/container authentication detected.");
			}

			return null;
		}
		String username = principal.getName();
		if (null == username || "".equals(username)) {
			if (service.getLogger().IsDebugEnabled()) {
				service.getLogger().Debug(
						"No appserver/container authentication detected.");
			}

			return null;
		}
		service.getLogger()
				.Debug("appserver/container authentication was detected, for user: {0}",
						username);

		return username;
	}

}
