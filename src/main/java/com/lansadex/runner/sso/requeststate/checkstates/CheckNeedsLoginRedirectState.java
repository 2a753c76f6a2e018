/*
 * Last check: an incoming login-domain redirect still has to be processed; otherwise the request has
 * passed every check and the module goes on.
 */
package com.lansadex.runner.sso.requeststate.checkstates;

import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;

public class CheckNeedsLoginRedirectState extends ARequestLoginState
{
    public static final String strName = "CheckNeedsLoginRedirectState";

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkForLoginDomainRedirect(IRequestLoginStateMachine _request)
    {
        if (LoginLifecycle.getInstance().ssoBehaviorFactory.getShouldProcessIncomingLoginRedirectBehavior()
            .doShouldProcessIncomingLoginRedirect(_request.getRequest(), _request.getIntermoduledata()))
            _request.changeState(RequestLoginStates.NEED_TO_PROCESS_LOGIN_REDIRECT);
        else
            _request.changeState(RequestLoginStates.HAS_COMPLETED_SSO_LOGIN_MODULE_VALIDATION);
    }
}
