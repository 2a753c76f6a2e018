/*
 * Module 40, at the security check: asks the authorization service whether the user may reach the
 * requested resource, records the roles that matched, and stops a refused request with the
 * access-denied message and a request for which no resource was mapped with "Resource not found";
 * the error stage shows either.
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
		// Neither mapping module found a resource (module 10 lets an unmapped request go on for module 11).
		if (null == resource)
		{
			RunnerException notFound = new RunnerException(RunnerErrorCode.GENERIC, "No resource is mapped to " + request.getRequestURL());
			notFound.setDisplayMessage("Resource not found.");
			throw notFound;
		}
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
