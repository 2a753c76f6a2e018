/*
 * A named login-request state as the state machine holds it; RequestLoginStates is the one
 * implementation, each constant wrapping the shared state object.
 */
package com.lansadex.runner.sso.requeststate;

public interface IRequestLoginStates
{
    IRequestLoginState GetUnderlyingState();
}
