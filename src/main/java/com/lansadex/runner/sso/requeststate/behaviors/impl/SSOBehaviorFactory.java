/*
 * Supplies the SSO request-state behaviors, with each getter building a new instance on every call
 * and no caching or shared state. The behaviors shown read LoginLifecycle's SSO config in their
 * field initializers, so the lifecycle must be set up before any getter is called, and each new
 * instance sees the config current at that moment. Behaviors reach one another through this
 * factory. IsValidUserSessionBehavior pulls the tracking map and IP address checks, and
 * IsRequestToLoginDomainBehavior pulls the login domain lookup.
 * SaveExperienceDefinitionAndOriginalResourceBehavior pulls the original resource saver.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptPrimaryAuthenticationBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptSaveOriginalRequestedResourceAndExperience;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckHasAccessToOrigRequestBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ICreateUserSessionFromCookieOrQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IHasRequiredAuthenticationLevelBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsInteractiveAuthACHigherThanRequestedResourceACBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsRequestToLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsValidUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveExperienceDefinitionAndOriginalResourceBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveOriginalRequestedResourceAndURLBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISetRedirectToOrigDestinationBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IShouldProcessIncomingLoginRedirectBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateNoTimeoutOnProxyUserSessionObjBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateRequestIPAddressAgainstUserSessionBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateUserIsInLoginTrackingMapBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IisCurrentRequestedResourceToLoginBehavior;

public class SSOBehaviorFactory implements ISSOBehaviorFactory {

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getAttemptIssueRedirectBehavior()
	 */
	public IAttemptIssueRedirectBehavior getAttemptIssueRedirectBehavior() {
		// A new object per call, so callers never share an instance.
		return new AttemptIssueRedirectBehavior();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getAttemptPrimaryAuthenticationBehavior()
	 */
	public IAttemptPrimaryAuthenticationBehavior getAttemptPrimaryAuthenticationBehavior() {
		// Built anew on each call like every other getter here.
		return new AttemptPrimaryAuthenticationBehavior();
	}	

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getCheckHasAccessToOrigRequestBehavior()
	 */
	public ICheckHasAccessToOrigRequestBehavior getCheckHasAccessToOrigRequestBehavior() {
		// A fresh instance each time, with nothing kept in the factory.
		return new CheckHasAccessToOrigRequestBehavior();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getCheckIsFromCrossDomainBehavior()
	 */
	public ICheckIsFromCrossDomainBehavior getCheckIsFromCrossDomainBehavior() {
		// New per call; the factory holds no fields of its own.
		return new CheckIsFromCrossDomainBehavior();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getCreateUserSessionFromCookieOrQueryStringBehavior()
	 */
	public ICreateUserSessionFromCookieOrQueryStringBehavior getCreateUserSessionFromCookieOrQueryStringBehavior() {
		// A fresh instance each time.
		return new CreateUserSessionFromCookieOrQueryStringBehavior();
	}		

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getRedirectRequestToInteractiveLoginBehavior()
	 */
	public IRedirectRequestToInteractiveLoginBehavior getRedirectRequestToInteractiveLoginBehavior() {
		// Returns the behavior that picks the interstitial or login redirect, changes the state
		// and stores the redirect URL; its constructor reads the SSO config and the shared
		// ExperienceUtility from LoginLifecycle.
		return new RedirectRequestToInteractiveLoginBehavior();
	}	

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getSetLoggedInBehavior()
	 */
	public ISetLoggedInBehavior getSetLoggedInBehavior() {
		// A new object per call.
		return new SetLoggedInBehavior();
	}
	
	/**
	 * Carries no Javadoc link but follows the same pattern of one new object per call.
	 */
	public ISetRedirectToOrigDestinationBehavior getSetRedirectToOrigDestinationBehavior(){
		return new SetRedirectToOrigDestinationBehavior();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getIsCurrentRequestedResourceToLoginBehavior()
	 */
	public IisCurrentRequestedResourceToLoginBehavior getIsCurrentRequestedResourceToLoginBehavior(){
		// The interface type is spelled IisCurrentRequestedResourceToLoginBehavior with a
		// lowercase i, while the method name capitalises it.
		return new IsCurrentRequestedResourceToLoginBehavior();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getAttemptSaveOriginalRequestedResourceAndExperience()
	 */
	public IAttemptSaveOriginalRequestedResourceAndExperience getAttemptSaveOriginalRequestedResourceAndExperience(){
		// Returns AttemptSaveOriginalRequestedResourceAndExperience, whose type name lacks the
		// Behavior suffix the others carry.
		return new AttemptSaveOriginalRequestedResourceAndExperience();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getGetExperienceDefinitionFromQueryString()
	 */
	public IGetExperienceDefinitionFromQueryStringBehavior getGetExperienceDefinitionFromQueryString(){
		// The method name drops the Behavior suffix that its return type carries.
		return new GetExperienceDefinitionFromQueryStringBehavior();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getHasRequiredAuthenticationLevelBehavior()
	 */
	public IHasRequiredAuthenticationLevelBehavior getHasRequiredAuthenticationLevelBehavior(){
		// A new object per call.
		return new HasRequiredAuthenticationLevelBehavior();
	}
	
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getGetUserSessionBehavior()
	 */
	public IGetUserSessionBehavior getGetUserSessionBehavior(){	
		// A fresh instance each time.
		return new GetUserSessionBehavior();
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getValidateUserIsInLoginTrackingMapBehavior()
	 */
	public IValidateUserIsInLoginTrackingMapBehavior getValidateUserIsInLoginTrackingMapBehavior(){	
		// Used by IsValidUserSessionBehavior as its first check, fetched anew for each validation.
		return new ValidateUserIsInLoginTrackingMapBehavior();
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getValidateRequestIpAddressAgainstUserSessionBehavior()
	 */
	public IValidateRequestIPAddressAgainstUserSessionBehavior getValidateRequestIpAddressAgainstUserSessionBehavior(){	
		// Used by IsValidUserSessionBehavior only when per-request IP validation is enabled in the
		// SSO config.
		return new ValidateRequestIPAddressAgainstUserSessionBehavior();
	}
	
	public IValidateNoTimeoutOnProxyUserSessionObjBehavior getValidateNoTimeoutOnProxyUserSessionObjBehavior() {
		// A new object per call.
		return new ValidateNoTimeoutOnProxyUserSessionObjBehavior();
	}	
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getIsValidUserSessionBehavior()
	 */
	public IIsValidUserSessionBehavior getIsValidUserSessionBehavior(){	
		// Returns the behavior that chains the two validators above, each fetched again from this
		// factory whenever it runs.
		return new IsValidUserSessionBehavior();
	}
	
	public IGetLoginRedirectURLFromQueryStringBehavior getGetLoginRedirectURLFromQueryStringBehavior() {
		// A fresh instance each time.
		return new GetLoginRedirectURLFromQueryStringBehavior();		
	}	
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getSaveOriginalRequestedResourceAndURLBehavior()
	 */
	public ISaveOriginalRequestedResourceAndURLBehavior getSaveOriginalRequestedResourceAndURLBehavior(){	
		// Called by SaveExperienceDefinitionAndOriginalResourceBehavior when the session lacks the
		// original URL or resource; the instance reads the SSO config and logger at construction.
		return new SaveOriginalRequestedResourceAndURLBehavior();
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getSaveExperienceDefinitionAndOriginalResourceBehavior()
	 */
	public ISaveExperienceDefinitionAndOriginalResourceBehavior getSaveExperienceDefinitionAndOriginalResourceBehavior(){	
		// Its constructor reads the SSO config and logger from LoginLifecycle.
		return new SaveExperienceDefinitionAndOriginalResourceBehavior();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getGetExperienceDefinitionLoginDomainBehavior()
	 */
	public IGetExperienceDefinitionLoginDomainBehavior getGetExperienceDefinitionLoginDomainBehavior(){
		// Consulted by IsRequestToLoginDomainBehavior, where a null login domain from it makes
		// that check answer true.
		return new GetExperienceDefinitionLoginDomainBehavior();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getIsRequestToLoginDomainBehavior()
	 */
	public IIsRequestToLoginDomainBehavior getIsRequestToLoginDomainBehavior(){
		// Each instance captures the SSO config and logger at construction.
		return new IsRequestToLoginDomainBehavior();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getShouldProcessIncomingLoginRedirectBehavior()
	 */
	public IShouldProcessIncomingLoginRedirectBehavior getShouldProcessIncomingLoginRedirectBehavior(){
		// A new object per call.
		return new ShouldProcessIncomingLoginRedirectBehavior();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory#getIsInteractiveAuthACHigherThanRequestedResourceAC()
	 */
	public IIsInteractiveAuthACHigherThanRequestedResourceACBehavior getIsInteractiveAuthACHigherThanRequestedResourceAC(){
		// The method name omits the Behavior suffix; the returned instance reads the interactive
		// authenticator's level each time it is asked.
		return new IsInteractiveAuthACHigherThanRequestedResourceACBehavior();
	}	

}
