/*
 * Behaviour of the login state machine; GetLoginRedirectURLFromQueryStringBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import javax.servlet.http.HttpServletRequest;

public interface IGetLoginRedirectURLFromQueryStringBehavior
{
    String doGetLoginRedirectURLFromQueryString(HttpServletRequest request);
}
