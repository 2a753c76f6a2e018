/*
 * Lists every login-request state as an enum constant, each wrapping a single state object built
 * when the enum is first loaded. RequestLoginStateMachine keeps one of these constants as its
 * current state and calls GetUnderlyingState to forward work. States switch the machine by passing
 * another constant to changeState. One object per constant serves every request and every machine,
 * so per-request data has to travel in the machine argument rather than in the state object. The
 * constants are also the value stored in the HTTP session between requests.
 */
package com.lansadex.runner.sso.requeststate;

import com.lansadex.runner.sso.requeststate.checkstates.CheckForCompletedInterstitialsState;
import com.lansadex.runner.sso.requeststate.checkstates.CheckForRequiredAuthenticationLevelState;
import com.lansadex.runner.sso.requeststate.checkstates.CheckForSessionState;
import com.lansadex.runner.sso.requeststate.checkstates.CheckForValidSessionState;
import com.lansadex.runner.sso.requeststate.checkstates.CheckNeedsLoginRedirectState;
import com.lansadex.runner.sso.requeststate.finalstates.AuthenticationContinueState;
import com.lansadex.runner.sso.requeststate.finalstates.AuthenticationFailedState;
import com.lansadex.runner.sso.requeststate.finalstates.AuthenticationSuccessCompleteState;
import com.lansadex.runner.sso.requeststate.finalstates.AuthenticationSuccessMultiStepState;
import com.lansadex.runner.sso.requeststate.finalstates.FailedToCreateIProxyUserSessionFromRIdentity;
import com.lansadex.runner.sso.requeststate.finalstates.HasAuthenticatorOnExperienceDefState;
import com.lansadex.runner.sso.requeststate.finalstates.HasCompletedSSOLoginModuleValidationState;
import com.lansadex.runner.sso.requeststate.finalstates.HasCreatedNewIProxyUserSessionFromRunnerIdentity;
import com.lansadex.runner.sso.requeststate.finalstates.HasCreatedSessionFromCookieOrQueryStringState;
import com.lansadex.runner.sso.requeststate.finalstates.HasCrossDomainOrigUrlState;
import com.lansadex.runner.sso.requeststate.finalstates.HasLoginRedirectState;
import com.lansadex.runner.sso.requeststate.finalstates.HasNetegrityAuthenticationRequestState;
import com.lansadex.runner.sso.requeststate.finalstates.HasOblixAuthenticationRequestState;
import com.lansadex.runner.sso.requeststate.finalstates.HasRIDasUrlParameterState;
import com.lansadex.runner.sso.requeststate.finalstates.HasSpnegoAuthenticationRequestState;
import com.lansadex.runner.sso.requeststate.finalstates.HasSpnegoIdentityState;
import com.lansadex.runner.sso.requeststate.finalstates.NoIntegratedAuthenticatorsCreatedAUserSession;
import com.lansadex.runner.sso.requeststate.interactiveloginstates.AttemptingInteractiveLoginState;
import com.lansadex.runner.sso.requeststate.interactiveloginstates.AttemptingPostInterstitialState;
import com.lansadex.runner.sso.requeststate.interactiveloginstates.AttemptingPreInterstitialState;
import com.lansadex.runner.sso.requeststate.interactiveloginstates.DoesntNeedInteractiveLoginState;
import com.lansadex.runner.sso.requeststate.interactiveloginstates.InitialInteractiveLoginState;
import com.lansadex.runner.sso.requeststate.needstates.NeedAuthenticator_NoneFoundOnExperienceDefinitionState;
import com.lansadex.runner.sso.requeststate.needstates.NeedRequiredAuthenticationLevelState;
import com.lansadex.runner.sso.requeststate.needstates.NeedSessionState;
import com.lansadex.runner.sso.requeststate.needstates.NeedToCompleteInterstitialsState;
import com.lansadex.runner.sso.requeststate.needstates.NeedToProcessLoginRedirectState;
import com.lansadex.runner.sso.requeststate.needstates.NeedValidSessionState;
import com.lansadex.runner.sso.requeststate.needstates.NeedsInteractiveLoginRedirect;
import com.lansadex.runner.sso.requeststate.needstates.NeedsToBeRedirectedBackToOrigCrossDomainRequestState;

/**
 * Declaration order sets ordinal() and the order of values(). Java serializes enum constants by
 * name, so renaming a constant breaks any serialized session holding the old name, while
 * reordering does not.
 */
public enum RequestLoginStates implements IRequestLoginStates
{
	/**
	 * Initial state: the machine's constructor always sets this constant first.
	 */
	CHECK_FOR_SESSION(new CheckForSessionState()),
	CHECK_FOR_VALID_SESSION(new CheckForValidSessionState()),
	CHECK_FOR_REQUIRED_AUTHENTICATION_LEVEL(new CheckForRequiredAuthenticationLevelState()),
	CHECK_FOR_COMPLETED_INTERSTITIALS(new CheckForCompletedInterstitialsState()),
	CHECK_NEEDS_LOGIN_REDIRECT(new CheckNeedsLoginRedirectState()),
	
//    DECLARE STILL NEED STATE
	NEED_SESSION(new NeedSessionState()),
	NEED_VALID_SESSION(new NeedValidSessionState()),
	NEED_REQUIRED_AUTHENTICATION_LEVEL(new NeedRequiredAuthenticationLevelState()),
	NEED_TO_COMPLETE_INTERSTITIALS(new NeedToCompleteInterstitialsState()),
	NEED_TO_PROCESS_LOGIN_REDIRECT(new NeedToProcessLoginRedirectState()),

//    DECLARE RUNNER SPECIFIC FINAL STATES
	HAS_COMPLETED_SSO_LOGIN_MODULE_VALIDATION(new HasCompletedSSOLoginModuleValidationState()),
	HAS_LOGIN_REDIRECT(new HasLoginRedirectState()),

	HAS_CREATED_SESSION_FROM_COOKIE_OR_QUERYSTRING(new HasCreatedSessionFromCookieOrQueryStringState()),

	HAS_CROSS_DOMAIN_ORIG_URL(new HasCrossDomainOrigUrlState()),
	NEEDS_TO_BE_REDIRECTED_BACK_TO_ORIG_CROSS_DOMAIN_REQUEST_STATE(new NeedsToBeRedirectedBackToOrigCrossDomainRequestState()),

	HAS_AUTHENTICATOR_ON_EXPERIENCE_DEF(new HasAuthenticatorOnExperienceDefState()),
	NEED_AUTHENTICATOR_NONE_FOUND_ON_EXPERIENCE_DEF(new NeedAuthenticator_NoneFoundOnExperienceDefinitionState()),


	AUTHENTICATION_FAILED(new AuthenticationFailedState()),
	AUTHENTICATION_SUCCESS_COMPLETE(new AuthenticationSuccessCompleteState()),
	AUTHENTICATION_SUCCESS_MULTI_STEP(new AuthenticationSuccessMultiStepState()),  
	AUTHENTICATION_CONTINUE(new AuthenticationContinueState()),

//    INTEGRATED AUTHENTICATION
	HAS_SPNEGO_AUTHENTICATION_REQUEST(new HasSpnegoAuthenticationRequestState()),
	HAS_SPNEGO_IDENTITY(new HasSpnegoIdentityState()),

	HAS_OBLIX_AUTHENTICATION_REQUEST(new HasOblixAuthenticationRequestState()),
	
	HAS_NETEGRITY_AUTHENTICATION_REQUEST(new HasNetegrityAuthenticationRequestState()),


	FAILED_TO_CREATE_IPROXY_USER_SESSION_FROM_RIDENTITY(new FailedToCreateIProxyUserSessionFromRIdentity()),
	HAS_CREATED_NEW_IPROXYUSERSESSION_FROM_RUNNER_IDENTITY(new HasCreatedNewIProxyUserSessionFromRunnerIdentity()),
	NO_INTEGRATED_AUTHENTICATORS_CREATED_A_USER_SESSION(new NoIntegratedAuthenticatorsCreatedAUserSession()),


	ATTEMPTING_PRE_INTERSTITIAL(new AttemptingPreInterstitialState()),
	ATTEMPTING_INTERACTIVE_LOGIN(new AttemptingInteractiveLoginState()),
	ATTEMPTING_POST_INTERSTITIAL(new AttemptingPostInterstitialState()),

	INITIAL_INTERACTIVE_LOGIN(new InitialInteractiveLoginState()),
	DOESNT_NEED_INTERACTIVE_LOGIN(new DoesntNeedInteractiveLoginState()),
	NEEDS_INTERACTIVE_LOGIN_REDIRECT(new NeedsInteractiveLoginRedirect()),

	/**
	 * The semicolon ends the constant list, so a new state goes before it, and the constant ahead
	 * of it needs a comma.
	 */
	HAS_RID_AS_URL_PARAMETER(new HasRIDasUrlParameterState());
	
	
	/**
	 * Assigned only in the constructor, so each constant keeps the same state object for as long
	 * as the enum stays loaded.
	 */
	private IRequestLoginState m_state;
	

	/**
	 * Enum constructors are implicitly private. Each constant above calls this once with its
	 * freshly built state, and an exception thrown while building any of those states stops the
	 * whole enum from loading.
	 */
	private RequestLoginStates(IRequestLoginState _state)
	{
		m_state = _state;		
	}
	
	/**
	 * Returns the shared object, which the machine uses for every forwarded operation and for
	 * getName.
	 */
	public IRequestLoginState GetUnderlyingState()
	{
		return m_state;
	}

	@Override
	public String toString() {
		return m_state.getName();
	}

}
