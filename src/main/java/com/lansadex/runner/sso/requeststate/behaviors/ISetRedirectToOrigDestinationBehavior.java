/*
 * Behaviour of the login state machine; SetRedirectToOrigDestinationBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface ISetRedirectToOrigDestinationBehavior
{
    void setRedirectToOriginalDestination(ISSORequestResponseParameter ssoParameter, String baseRedirectURL, IRequestLoginStateMachine stateMachine);
}
