/*
 * Third check: the user session's level must reach the level the requested resource (or an
 * explicit request) needs.
 */
package com.lansadex.runner.sso.requeststate.checkstates;

import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;

public class CheckForRequiredAuthenticationLevelState extends ARequestLoginState
{
    public static final String strName = "CheckForRequiredAuthenticationLevelState";

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkForRequiredAuthenticationLevel(IRequestLoginStateMachine _request)
    {
        if (LoginLifecycle.getInstance().getSessionChecker().hasRequiredAuthenticationLevel(_request.getRequest(), _request.getIntermoduledata()))
            _request.changeState(RequestLoginStates.CHECK_FOR_COMPLETED_INTERSTITIALS);
        else
            _request.changeState(RequestLoginStates.NEED_REQUIRED_AUTHENTICATION_LEVEL);
    }
}
