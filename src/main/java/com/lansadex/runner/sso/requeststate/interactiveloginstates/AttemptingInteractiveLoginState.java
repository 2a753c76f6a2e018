/*
 * A login-request state that reports a fixed name and performs the redirect to interactive login
 * through a delegated behavior. That behavior is obtained from the LoginLifecycle singleton's
 * ssoBehaviorFactory when the state is built. redirectRequestToInteractiveLogin passes the request
 * parameter and state machine straight through to it.
 */
package com.lansadex.runner.sso.requeststate.interactiveloginstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior;

public class AttemptingInteractiveLoginState extends ARequestLoginState
{

    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public static final String strName = "AttemptingInteractiveLoginState";
    /**
     * This is created once per state instance during construction, and every redirect call uses
     * this same behavior.
     */
    private IRedirectRequestToInteractiveLoginBehavior redirectRequestToInteractiveLoginBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getRedirectRequestToInteractiveLoginBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void redirectRequestToInteractiveLogin(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam)
    {
        // The arguments are passed in reverse order, with the request parameter first and the
        // state machine second, as the behavior's signature takes them.
        redirectRequestToInteractiveLoginBehavior
                .redirectRequestToInteractiveLogin(ssoRequestParam, _request);
    }

}
