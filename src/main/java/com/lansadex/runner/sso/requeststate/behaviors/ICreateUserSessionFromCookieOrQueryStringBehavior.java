/*
 * Behaviour of the login state machine; CreateUserSessionFromCookieOrQueryStringBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface ICreateUserSessionFromCookieOrQueryStringBehavior
{
    boolean attemptCreateUserSessionFromCookieOrQueryString(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine stateMachine);
}
