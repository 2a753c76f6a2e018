/*
 * Behaviour of the login state machine; SetLoggedInBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSORequestResponseParameter;

public interface ISetLoggedInBehavior
{
    void setLoggedIn(ISSORequestResponseParameter ssoParameter, IProxyUserSession userSession, boolean addCookie);
}
