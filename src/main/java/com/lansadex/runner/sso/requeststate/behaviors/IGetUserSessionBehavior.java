/*
 * Behaviour of the login state machine; GetUserSessionBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.IProxyUserSession;
import javax.servlet.http.HttpServletRequest;

public interface IGetUserSessionBehavior
{
    IProxyUserSession doGetUserSession(HttpServletRequest request);
}
