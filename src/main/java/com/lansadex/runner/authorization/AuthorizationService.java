/*
 * Decides access from the resource's policy: a resource without a policy, or whose policy allows
 * anonymous access, is open to everyone; otherwise the user must hold one of the policy's allowed
 * roles, as the container knows them (HttpServletRequest.isUserInRole). An expression policy is a
 * comma-separated list of role names.
 */
package com.lansadex.runner.authorization;

import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.policy.IPolicyService;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class AuthorizationService implements IAuthorizationService
{
	private final IPolicyService m_policyService = new IPolicyService() {};

	public boolean isAccessAllowed(HttpServletRequest request, IRunnerResource obj)
	{
		IPolicy policy = (null == obj) ? null : obj.getAuthorizationPolicy();
		if (null == policy || policy.getAllowAnonymous())
		{
			return true;
		}
		return !calculateRoles(request, obj).isEmpty();
	}

	public List<String> calculateRoles(HttpServletRequest request, IRunnerResource obj)
	{
		List<String> roles = new ArrayList<String>();
		IPolicy policy = (null == obj) ? null : obj.getAuthorizationPolicy();
		if (null != policy && null != policy.getAllowedRoles())
		{
			for (String role : policy.getAllowedRoles())
			{
				if (request.isUserInRole(role))
				{
					roles.add(role);
				}
			}
		}
		return roles;
	}

	public Set<String> evaluatePolicy(String expressionPolicy, IRunnerResource obj, HttpServletRequest request, Map ctx)
	{
		return staticallyEvaluatePolicy(expressionPolicy);
	}

	public Set<String> staticallyEvaluatePolicy(String expressionPolicy)
	{
		Set<String> roles = new LinkedHashSet<String>();
		if (null != expressionPolicy)
		{
			for (String role : expressionPolicy.split(","))
			{
				if (!role.trim().isEmpty())
				{
					roles.add(role.trim());
				}
			}
		}
		return roles;
	}

	public IPolicyService getPolicyService()
	{
		return m_policyService;
	}
}
