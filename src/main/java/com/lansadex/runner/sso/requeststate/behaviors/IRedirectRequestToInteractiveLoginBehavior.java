/*
 * Behaviour of the login state machine; RedirectRequestToInteractiveLoginBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface IRedirectRequestToInteractiveLoginBehavior
{
    void redirectRequestToInteractiveLogin(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine stateMachine);
}
