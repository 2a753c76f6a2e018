/*
 * Behaviour of the login state machine; IsInteractiveAuthACHigherThanRequestedResourceACBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

public interface IIsInteractiveAuthACHigherThanRequestedResourceACBehavior
{
    boolean doIsInteractiveAuthACHigherThanRequestedResourceAC(ISSORequestResponseParameter ssoParameter);
}
