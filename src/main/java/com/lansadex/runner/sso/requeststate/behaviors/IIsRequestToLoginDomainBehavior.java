/*
 * Behaviour of the login state machine; IsRequestToLoginDomainBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.modules.IIntermoduleData;
import javax.servlet.http.HttpServletRequest;

public interface IIsRequestToLoginDomainBehavior
{
    boolean doIsRequestToLoginDomain(HttpServletRequest request, IIntermoduleData intermoduleData);
}
