/*
 * Behaviour of the login state machine; ShouldProcessIncomingLoginRedirectBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.modules.IIntermoduleData;
import javax.servlet.http.HttpServletRequest;

public interface IShouldProcessIncomingLoginRedirectBehavior
{
    boolean doShouldProcessIncomingLoginRedirect(HttpServletRequest request, IIntermoduleData intermoduleData);
}
