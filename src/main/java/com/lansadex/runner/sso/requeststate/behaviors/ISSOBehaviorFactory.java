/*
 * Provides every behavior object the SSO login states use, one getter per behavior. The behaviors
 * cover issuing redirects, primary authentication, cross-domain and login-domain checks, saving
 * the original requested resource, URL and experience definition, reading values from the query
 * string, and validating the user session. Callers get each behavior through this factory rather
 * than building it, so an implementation decides which concrete behavior each getter returns.
 */
package com.lansadex.runner.sso.requeststate.behaviors;

public abstract interface ISSOBehaviorFactory
{
  public abstract IAttemptIssueRedirectBehavior getAttemptIssueRedirectBehavior();

  public abstract IAttemptPrimaryAuthenticationBehavior getAttemptPrimaryAuthenticationBehavior();

  public abstract ICheckHasAccessToOrigRequestBehavior getCheckHasAccessToOrigRequestBehavior();

  public abstract ICheckIsFromCrossDomainBehavior getCheckIsFromCrossDomainBehavior();

  public abstract ICreateUserSessionFromCookieOrQueryStringBehavior getCreateUserSessionFromCookieOrQueryStringBehavior();

  public abstract IRedirectRequestToInteractiveLoginBehavior getRedirectRequestToInteractiveLoginBehavior();

  /**
   * The same behavior type is also exposed directly through
   * IPrimaryAuthenticationSSOService.getSetLoggedInBehavior.
   */
  public abstract ISetLoggedInBehavior getSetLoggedInBehavior();

  public abstract ISetRedirectToOrigDestinationBehavior getSetRedirectToOrigDestinationBehavior();

  public abstract IisCurrentRequestedResourceToLoginBehavior getIsCurrentRequestedResourceToLoginBehavior();

  /**
   * Some getter names don't match their return types: this one and
   * getGetExperienceDefinitionFromQueryString drop the Behavior suffix, and several getters repeat
   * Get, so search by return type when looking for a behavior.
   */
  public abstract IAttemptSaveOriginalRequestedResourceAndExperience getAttemptSaveOriginalRequestedResourceAndExperience();

  public abstract IGetExperienceDefinitionFromQueryStringBehavior getGetExperienceDefinitionFromQueryString();

  public abstract IHasRequiredAuthenticationLevelBehavior getHasRequiredAuthenticationLevelBehavior();

  public abstract IGetUserSessionBehavior getGetUserSessionBehavior();

  /**
   * Session validation is split across separate behaviors: the login-tracking map check, the
   * request IP check against the session, the proxy session timeout check, and an overall validity
   * check each have their own getter.
   */
  public abstract IValidateUserIsInLoginTrackingMapBehavior getValidateUserIsInLoginTrackingMapBehavior();

  public abstract IValidateRequestIPAddressAgainstUserSessionBehavior getValidateRequestIpAddressAgainstUserSessionBehavior();

  public abstract IValidateNoTimeoutOnProxyUserSessionObjBehavior getValidateNoTimeoutOnProxyUserSessionObjBehavior();

  public abstract IIsValidUserSessionBehavior getIsValidUserSessionBehavior();

  public abstract IGetLoginRedirectURLFromQueryStringBehavior getGetLoginRedirectURLFromQueryStringBehavior();

  public abstract ISaveOriginalRequestedResourceAndURLBehavior getSaveOriginalRequestedResourceAndURLBehavior();

  public abstract ISaveExperienceDefinitionAndOriginalResourceBehavior getSaveExperienceDefinitionAndOriginalResourceBehavior();

  public abstract IGetExperienceDefinitionLoginDomainBehavior getGetExperienceDefinitionLoginDomainBehavior();

  public abstract IIsRequestToLoginDomainBehavior getIsRequestToLoginDomainBehavior();

  public abstract IShouldProcessIncomingLoginRedirectBehavior getShouldProcessIncomingLoginRedirectBehavior();

  /**
   * Returns the behavior that checks whether the interactive authentication AC is higher than the
   * requested resource's AC; unlike most getters here, its name has no Behavior suffix.
   */
  public abstract IIsInteractiveAuthACHigherThanRequestedResourceACBehavior getIsInteractiveAuthACHigherThanRequestedResourceAC();
}
