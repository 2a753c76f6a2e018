/*
 * First check of NeedToLoginPhase: is there a proxy user session on the HTTP session? The check
 * states run before the SSO parameter exists, so they read the request and intermodule data from
 * the state machine.
 */
package com.lansadex.runner.sso.requeststate.checkstates;

import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IGetUserSessionBehavior;

public class CheckForSessionState extends ARequestLoginState
{
    public static final String strName = "CheckForSessionState";

    private IGetUserSessionBehavior getUserSessionBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getGetUserSessionBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkForExistingSession(IRequestLoginStateMachine _request)
    {
        if (getUserSessionBehavior.doGetUserSession(_request.getRequest()) != null)
            _request.changeState(RequestLoginStates.CHECK_FOR_VALID_SESSION);
        else
            _request.changeState(RequestLoginStates.NEED_SESSION);
    }
}
