/*
 * Behaviour of the login state machine; SaveOriginalRequestedResourceAndURLBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSOHttpSession;
import javax.servlet.http.HttpServletRequest;

public interface ISaveOriginalRequestedResourceAndURLBehavior
{
    void doSaveOriginalRequestedResourceAndURL(HttpServletRequest request, ISSOHttpSession ssoHttpSession, String originalDestinationURLStr);
}
