/*
 * One step of the login lifecycle. LoginLifecycle keeps the phases in order; a phase either answers
 * a return code or hands the request to LoginLifecycle.getNextPhase(this).
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ILoginPhase
{
    PTModuleReturnCode invokePhase(HttpServletRequest request, HttpServletResponse response,
            IIntermoduleData intermoduleData, IRequestLoginStateMachine currentRequest);

    String getPhaseName();
}
