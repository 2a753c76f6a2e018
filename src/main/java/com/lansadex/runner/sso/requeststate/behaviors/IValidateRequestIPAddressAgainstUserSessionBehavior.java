/*
 * Behaviour of the login state machine; ValidateRequestIPAddressAgainstUserSessionBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.IProxyUserSession;
import javax.servlet.http.HttpServletRequest;

public interface IValidateRequestIPAddressAgainstUserSessionBehavior
{
    boolean doValidateRequestIPAddressAgainstUserSession(HttpServletRequest request, IProxyUserSession userSession);
}
