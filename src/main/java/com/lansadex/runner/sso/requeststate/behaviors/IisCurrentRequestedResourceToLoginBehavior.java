/*
 * Behaviour of the login state machine; IsCurrentRequestedResourceToLoginBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

public interface IisCurrentRequestedResourceToLoginBehavior
{
    boolean doIsCurrentRequestedResourceToLoginBehavior(ISSORequestResponseParameter ssoParameter);
}
