/*
 * Primary authentication found that only the interactive (form) login reaches the required level:
 * the request is sent to the login page.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior;

public class NeedsInteractiveLoginRedirect extends ARequestLoginState
{
    public static final String strName = "NeedsInteractiveLoginRedirect";
    private IRedirectRequestToInteractiveLoginBehavior redirectRequestToInteractiveLoginBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getRedirectRequestToInteractiveLoginBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void redirectRequestToInteractiveLogin(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
    {
        redirectRequestToInteractiveLoginBehavior.redirectRequestToInteractiveLogin(ssoRequestParam, _request);
    }
}
