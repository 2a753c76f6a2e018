/*
 * Starts the SSO login sequence of a request and answers the interactive-login questions;
 * LoginStateManager implements it.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

public interface ILoginStateManager
{
    void startSSOLoginSequence(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine currentRequest);

    boolean isInteractiveLoginAllowed(ISSORequestResponseParameter ssoParameter);

    boolean attemptAnonymousAuthenticationWhenInteractiveAllowed(ISSORequestResponseParameter ssoParameter);
}
