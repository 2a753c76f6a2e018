/*
 * A login-request state that reports a fixed name and delegates its cross-domain check to a
 * behavior object. That behavior is taken from the LoginLifecycle singleton's ssoBehaviorFactory
 * when the state is constructed. checkIsCrossDomain then simply forwards the request parameter and
 * the state machine to it.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;

public class HasCreatedSessionFromCookieOrQueryStringState extends ARequestLoginState
{

    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * The reported name lacks the State suffix that the class name carries.
     */
    public static final String strName = "HasCreatedSessionFromCookieOrQueryString";
    private ICheckIsFromCrossDomainBehavior checkIsFromCrossDomainBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getCheckIsFromCrossDomainBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkIsCrossDomain(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam)
    {
        // The argument order is reversed here: the behavior takes the request parameter first and
        // the state machine second.
        checkIsFromCrossDomainBehavior.checkIsFromCrossDomain(ssoRequestParam, _request);
    }

}
