/*
 * Behaviour of the login state machine; GetExperienceDefinitionFromQueryStringBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.experience.IExperienceDefinition;
import javax.servlet.http.HttpServletRequest;

public interface IGetExperienceDefinitionFromQueryStringBehavior
{
    IExperienceDefinition doGetExperienceDefinitionFromQueryString(HttpServletRequest request);
}
