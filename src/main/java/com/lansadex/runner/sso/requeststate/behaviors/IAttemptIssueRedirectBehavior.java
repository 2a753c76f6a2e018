/*
 * Behaviour of the login state machine; AttemptIssueRedirectBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

public interface IAttemptIssueRedirectBehavior
{
    boolean doAttempIssueRedirect(ISSORequestResponseParameter ssoParameter);
    boolean doAttempIssueRedirect(ISSORequestResponseParameter ssoParameter, String postLoginRedirectUrl);
}
