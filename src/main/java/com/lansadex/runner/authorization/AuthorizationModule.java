/*
 * Module 40, at the security check: asks the authorization service whether the user may reach the
 * requested resource, records the roles that matched, and stops a refused request with the
 * access-denied message, which the error stage shows.
 */
package com.lansadex.runner.authorization;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.impl.core.PTIntermoduleData;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthorizationModule extends PTProcessingModule
{
	public IAppLoggingComponent getLogComponent()
	{
		return AppLoggingComponent.LOGGER_AUTHENTICATION;
	}

	@Override
	public PTModuleReturnCode onCheckSecurity(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		IIntermoduleData data = getIntermoduleData(request);
		IRunnerResource resource = data.getCurrentRequestedResource();
		IAuthorizationService authorization = m_application.getAuthorizationService();
		if (!authorization.isAccessAllowed(request, resource))
		{
			RunnerException denied = new RunnerException(RunnerErrorCode.GENERIC,
				"Access denied to resource " + resource.getName() + " for user " + request.getRemoteUser());
			denied.setDisplayMessage(m_messages.getString(ProxyStrings.ACCESS_DENIED));
			throw denied;
		}
		if (data instanceof PTIntermoduleData)
		{
			((PTIntermoduleData) data).setRolesMatchedForRequestedResource(authorization.calculateRoles(request, resource));
		}
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
	}
}
