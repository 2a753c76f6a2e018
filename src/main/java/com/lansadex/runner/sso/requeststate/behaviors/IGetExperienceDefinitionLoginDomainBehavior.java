/*
 * Behaviour of the login state machine; GetExperienceDefinitionLoginDomainBehavior is its one implementation,
 * handed out by SSOBehaviorFactory.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

import com.lansadex.runner.experience.IExperienceDefinition;

public interface IGetExperienceDefinitionLoginDomainBehavior
{
    String doGetExperienceDefinitionLoginDomain(IExperienceDefinition experience);
}
