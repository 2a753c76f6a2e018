/*
 * Behaviour of the login state machine; IsValidUserSessionBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.IProxyUserSession;
import javax.servlet.http.HttpServletRequest;

public interface IIsValidUserSessionBehavior
{
    boolean doIsValidUserSession(HttpServletRequest request, IProxyUserSession userSession, boolean enableSessionSpecificValidation);
}
