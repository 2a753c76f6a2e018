/*
 * A login-request state with three behaviours of its own: it reports a name, always returns
 * CONTINUE_TO_NEXT_MODULE, and delegates cross-domain checking. The cross-domain behavior comes
 * from the LoginLifecycle singleton's ssoBehaviorFactory at construction. checkIsCrossDomain
 * forwards the request parameter and state machine to that behavior.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;

public class HasSpnegoIdentityState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public String name = "HasSpnegoIdentityState";
    /**
     * This is fetched once per instance when the field initialiser runs, and later calls reuse the
     * same object.
     */
    private ICheckIsFromCrossDomainBehavior checkIsFromCrossDomainBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getCheckIsFromCrossDomainBehavior();

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public PTModuleReturnCode GetReturnCode()
    {
        // The result is fixed regardless of the request.
        return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
    }

    @Override
    public void checkIsCrossDomain(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam)
    {
        // The behavior expects the parameter first and the state machine second, the reverse of
        // this method's order.
        checkIsFromCrossDomainBehavior.checkIsFromCrossDomain(ssoRequestParam, _request);
    }

}
