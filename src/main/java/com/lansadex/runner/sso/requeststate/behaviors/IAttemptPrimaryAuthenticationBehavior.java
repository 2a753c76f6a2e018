/*
 * Behaviour of the login state machine; AttemptPrimaryAuthenticationBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface IAttemptPrimaryAuthenticationBehavior
{
    void doPrimaryAuthentication(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine stateMachine);
}
