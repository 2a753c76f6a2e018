/*
 * Second check: the user session must be tracked as logged in, come from the same address (when
 * enabled) and not be timed out. A session failing this is taken off the HTTP session.
 */
package com.lansadex.runner.sso.requeststate.checkstates;

import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory;

import javax.servlet.http.HttpServletRequest;

public class CheckForValidSessionState extends ARequestLoginState
{
    public static final String strName = "CheckForValidSessionState";

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void validateUserSession(IRequestLoginStateMachine _request)
    {
        ISSOBehaviorFactory factory = LoginLifecycle.getInstance().ssoBehaviorFactory;
        HttpServletRequest request = _request.getRequest();
        IProxyUserSession userSession = factory.getGetUserSessionBehavior().doGetUserSession(request);
        if (factory.getIsValidUserSessionBehavior().doIsValidUserSession(request, userSession, true)
            && factory.getValidateNoTimeoutOnProxyUserSessionObjBehavior().doValidateNoSessionTimeout(request, userSession))
        {
            _request.changeState(RequestLoginStates.CHECK_FOR_REQUIRED_AUTHENTICATION_LEVEL);
            return;
        }
        // The stale session must not be served again; the login phases build a new one.
        new ProxyHttpSessionDataUtility().setProxyUserSession(request, null);
        _request.changeState(RequestLoginStates.NEED_VALID_SESSION);
    }
}
