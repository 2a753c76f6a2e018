/*
 * Decides access to runner resources for a request. isAccessAllowed gives the yes or no answer and
 * calculateRoles gives the user's role names for the resource. The two policy methods turn an
 * expression policy into the set of roles it requires, either with the resource, request and a
 * context map or statically from the expression alone. getPolicyService exposes the policy service
 * built on the runner's resource system.
 */
package com.lansadex.runner.authorization;

import com.lansadex.runner.policy.IPolicyService;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public interface IAuthorizationService
{
	/**
	 * Determine whether the given user may access the given object.
	 * @param request
	 * @param obj
	 * @return
	 */
     boolean isAccessAllowed(HttpServletRequest request, IRunnerResource obj);
     
     /**
      * get the set of role names for this user in this context
      * @param request
      * @param obj
      * @return
      */
     List<String> calculateRoles(HttpServletRequest request, IRunnerResource obj);
     
 	/**
 	 * Get the list of roles required to access this resource.
 	 * @param expressionPolicy An expression policy
 	 * @param obj
 	 * @param request
 	 * @param ctx
 	 * @return
 	 */
 	Set<String> evaluatePolicy(String expressionPolicy, IRunnerResource obj,
 			HttpServletRequest request, Map ctx);
 	
    /**
     * Get the list of roles required to access this resource.
     * @param expressionPolicy An expression policy
     * @return
     */
 	Set<String> staticallyEvaluatePolicy(String expressionPolicy);
 	
 	/**
 	 * Get the policy service that uses this runner's resource system.
 	 * @return
 	 */
 	IPolicyService getPolicyService();
}
