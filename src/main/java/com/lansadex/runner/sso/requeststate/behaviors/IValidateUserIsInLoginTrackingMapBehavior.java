/*
 * Behaviour of the login state machine; ValidateUserIsInLoginTrackingMapBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.IProxyUserSession;
import javax.servlet.http.HttpServletRequest;

public interface IValidateUserIsInLoginTrackingMapBehavior
{
    boolean doValidateUserIsInLoginTrackingMap(HttpServletRequest request, IProxyUserSession userSession);
}
