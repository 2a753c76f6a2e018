/*
 * Behaviour of the login state machine; AttemptSaveOriginalRequestedResourceAndExperience is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

public interface IAttemptSaveOriginalRequestedResourceAndExperience
{
    void doAttemptSaveOriginalRequestedResourceAndExperience(ISSORequestResponseParameter ssoParameter);
}
