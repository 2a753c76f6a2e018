/*
 * Handles login when the application server container authenticates the user. One method runs the
 * tasks for the login state machine's current phase and returns a module return code. The other
 * reads, as a string, the authentication information the container placed on the request.
 */
package com.lansadex.runner.sso.delegated;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface IContainerDelegatedAuthenticationService
{
  public abstract PTModuleReturnCode performLoginPhaseSpecificTasks(HttpServletRequest request, IRequestLoginStateMachine stateMachine, HttpServletResponse response);

  public abstract String retrieveAuthenticationInformationFromAppServerContainer(HttpServletRequest request);
}
