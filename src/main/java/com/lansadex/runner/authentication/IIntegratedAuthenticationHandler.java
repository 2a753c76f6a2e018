/*
 * Runs the integrated authenticators for a request and keeps the identity and level they produced
 * on the request; integrated.IntegratedAuthenticationHandler implements it.
 */
package com.lansadex.runner.authentication;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IIntegratedAuthenticationHandler
{
    AuthReturnCode invokeAuthentication(HttpServletRequest request, HttpServletResponse response,
            IIntegratedAuthenticator integratedAuth, IProxyAuthenticator proxyAuthenticator, IRequestLoginStateMachine stateMachine);

    AuthReturnCode performIntegratedAuthentication(HttpServletRequest request, HttpServletResponse response,
            IRunnerResource requestedResource, IExperienceDefinition currentExperience, IRequestLoginStateMachine stateMachine);

    IRunnerIdentity getIdentity(HttpServletRequest request);

    int getAuthenticationLevel(HttpServletRequest request);
}
