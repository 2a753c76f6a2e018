/*
 * Primary authentication turned an identity into a logged-in user session: the module goes on.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;

public class HasCreatedNewIProxyUserSessionFromRunnerIdentity extends ARequestLoginState
{
    public static final String strName = "HasCreatedNewIProxyUserSessionFromRunnerIdentity";
    private ICheckIsFromCrossDomainBehavior checkIsFromCrossDomainBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getCheckIsFromCrossDomainBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public PTModuleReturnCode GetReturnCode()
    {
        return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
    }

    @Override
    public void checkIsCrossDomain(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
    {
        checkIsFromCrossDomainBehavior.checkIsFromCrossDomain(ssoRequestParam, _request);
    }
}
