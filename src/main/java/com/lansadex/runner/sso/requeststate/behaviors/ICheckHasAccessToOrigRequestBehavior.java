/*
 * Behaviour of the login state machine; CheckHasAccessToOrigRequestBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface ICheckHasAccessToOrigRequestBehavior
{
    void checkHasAccessToOrigRequest(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine stateMachine);
}
