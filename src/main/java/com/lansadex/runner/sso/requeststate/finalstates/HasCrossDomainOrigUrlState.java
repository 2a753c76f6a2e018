/*
 * The login came in from another domain with the original URL; next comes the check that the user
 * may reach that URL.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckHasAccessToOrigRequestBehavior;

public class HasCrossDomainOrigUrlState extends ARequestLoginState
{
    public static final String strName = "HasCrossDomainOrigUrlState";
    private ICheckHasAccessToOrigRequestBehavior checkHasAccessToOrigRequestBehavior = LoginLifecycle
            .getInstance().ssoBehaviorFactory.getCheckHasAccessToOrigRequestBehavior();

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkHasAccessToOrigRequest(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
    {
        checkHasAccessToOrigRequestBehavior.checkHasAccessToOrigRequest(ssoRequestParam, _request);
    }
}
