/*
 * Runs the primary authentication step for one login request state machine. It takes the
 * authentication level needed by the originally requested resource, compares it with the level
 * granted by the experience definition's proxy authenticator, and invokes the integrated
 * authentication handler to match. Both the returned code and the state machine's current state
 * steer the outcome. A complete success builds a user session from the handler's identity and
 * marks it logged in. A multi-step result leaves the request to the handler. A vendor SSO request
 * stores that vendor's redirect URL in the intermodule data and issues a 302 that carries the
 * final destination. If none of these yields a return code, the state machine moves to
 * NO_INTEGRATED_AUTHENTICATORS_CREATED_A_USER_SESSION.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.AuthReturnCode;
import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.authentication.IIntegratedAuthenticator;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.sso.AuthenticationLevelUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.ProxyFormAuthenticator;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.authentication.ProxyAuthenticatorManager;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptPrimaryAuthenticationBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

/**
* This is the component that does all of this request's authentication.
**/
public class AttemptPrimaryAuthenticationBehavior implements IAttemptPrimaryAuthenticationBehavior
{
	/**
	 * Every collaborator is read from the LoginLifecycle singleton while the object is being
	 * built. The lifecycle and its SSO config must therefore be set up before this behavior is
	 * created.
	 */
	private RequestedResourceManager 	requestedResourceManager = LoginLifecycle.getInstance().getRequestedResourceManager();
	private ExperienceUtility 			experienceUtility = LoginLifecycle.getInstance().getExperienceUtility();
	private IAppLogger 					logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);	
	private ISSOConfig 					ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
	private IProxyUserSessionManager 	userSessionManager = LoginLifecycle.getInstance().getProxyUserSessionManager();
	
	
	
	@Override
	public void doPrimaryAuthentication(ISSORequestResponseParameter ssoParameter, IRequestLoginStateMachine _request) throws RunnerException
	{
		
		// Stays null unless a handled branch below reads the state machine's return code. A null
		// at the end is taken to mean that no user session was created.
		PTModuleReturnCode returnCode = null;
		
		
		HttpServletRequest request = ssoParameter.getRequest();
		// The resource that first triggered the login, not necessarily the current URL, decides
		// how strong the authentication must be.
		IRunnerResource originalRequestedResource = requestedResourceManager.getOriginalRequestedResource( ssoParameter );
		IExperienceDefinition experience = experienceUtility.getExperienceDefinition( ssoParameter );
		
		AuthenticationLevelUtility util = new AuthenticationLevelUtility();
		// The required level comes from both that resource and the intermodule data attached to
		// this request.
		int requiredAuthenticationLevel = util.GetRequiredAuthenticationLevel(originalRequestedResource,
				ApplicationService.getInstance().getIntermoduleData(request));
		
		logger.Debug("The required access level for this resource is:" + requiredAuthenticationLevel);
		
		IProxyAuthenticator authenticatorFromXpDef = experience.getProxyAuthenticator();
		// This is the level the experience's own authenticator can grant. The helper compares it
		// with the required level to decide whether another authenticator must be tried.
		int accessLevelGrantedByAuthenticator = authenticatorFromXpDef.getAuthenticationLevel();
		
		IIntegratedAuthenticationHandler integratedAuthHandler =  ApplicationService.getInstance().getAuthenticationService().getIntegratedAuthenticationHandler();
		AuthReturnCode authRval = null;
	
		
		//do primary authentication helper, return authentication result
		authRval = doPrimaryAuthenticationHelper( request, requiredAuthenticationLevel, 
				accessLevelGrantedByAuthenticator, _request, authenticatorFromXpDef, originalRequestedResource, 
				experience, integratedAuthHandler, ssoParameter );
		
		
		//if this is not a successful complete authentication and also not a successful complete authentication for the request state machine
		if (authRval != AuthReturnCode.SUCCESS_COMPLETE && _request.getCurrentState() != RequestLoginStates.AUTHENTICATION_SUCCESS_COMPLETE)	
		{
			// Each branch accepts either the returned code or the matching state-machine state. A
			// result visible only on the state machine therefore still selects the branch.
			if (authRval == AuthReturnCode.SUCCESS_MULTI_STEP || _request.getCurrentState() == RequestLoginStates.AUTHENTICATION_SUCCESS_MULTI_STEP)
			{
				returnCode = _request.GetReturnCode();
				if (logger.IsInfoEnabled())
				{
					logger.Info(
						"Integrated authentication handled this request by indicating it has multiple steps and has begun but not yet completed. The proxy will not continue processing the request." + ssoConfig.getLogMessageForHttpSessionID(ssoParameter) );
				}
			}
			else if (authRval == AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST || _request.getCurrentState() == RequestLoginStates.HAS_SPNEGO_AUTHENTICATION_REQUEST)
			{
				// Sets the vendor redirect URL and issues the 302. It can throw RunnerException,
				// which propagates to the caller.
				handle3rdPartySSORedirect(ssoParameter, AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST, _request);
				returnCode = _request.GetReturnCode();
			}
			else if (authRval == AuthReturnCode.FOUND_OBLIX_AUTHENTICATION_REQUEST || _request.getCurrentState() == RequestLoginStates.HAS_OBLIX_AUTHENTICATION_REQUEST)
			{
				//If the request contains the Oblix authentication request, redirect to Oblix
				// and have it send the browser back to the final location afterwards.
				handle3rdPartySSORedirect(ssoParameter, AuthReturnCode.FOUND_OBLIX_AUTHENTICATION_REQUEST,_request);
				returnCode = _request.GetReturnCode();
			}
			else if (authRval == AuthReturnCode.FOUND_NETEGRITY_AUTHENTICATION_REQUEST 
					|| _request.getCurrentState() == RequestLoginStates.HAS_NETEGRITY_AUTHENTICATION_REQUEST)
			{
				handle3rdPartySSORedirect(ssoParameter,AuthReturnCode.FOUND_NETEGRITY_AUTHENTICATION_REQUEST,_request);
				returnCode = _request.GetReturnCode();
			}
			// otherwise nothing can be done here
		}
		else
		{
			// After a complete success, the identity is read back from the handler for this same
			// request.
			final IRunnerIdentity identity = integratedAuthHandler.getIdentity(request);
	
			if (identity == null)
			{
				// This case is only logged. returnCode stays null, so the request ends in the
				// no-session state below.
				logger.Error("Internal error. After successful authentication, a valid user session did not exist on the HttpSession." + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
			}
			else	
			{
				// The level actually achieved is passed on, not the required one, so the session
				// records what the user really proved.
				int levelAuthenticated = integratedAuthHandler.getAuthenticationLevel(request);
				// pass the identity's levelAuthenticated to the login
				attemptLoginFromIdentity(ssoParameter, identity, levelAuthenticated, _request);
				returnCode = _request.GetReturnCode();
			}
		}

		// Also reached when authRval matched no branch, such as a failure code or a null from the
		// helper, or when the identity was missing.
		if (returnCode == null) // user has not been authenticated
		{
			logger.Info("No integrated authenticator created a user session. " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
			_request.changeState(RequestLoginStates.NO_INTEGRATED_AUTHENTICATORS_CREATED_A_USER_SESSION);	
		}
	}
	
	
	
	/**
	* Determine what type of authentication is required and perform it.
	*/
	public AuthReturnCode doPrimaryAuthenticationHelper(HttpServletRequest request, int requiredAuthenticationLevel, 
		int accessLevelGrantedByAuthenticatorFromXPDef, IRequestLoginStateMachine _request, IProxyAuthenticator authenticatorFromXpDef, 
		IRunnerResource originalRequestedResource, IExperienceDefinition experience, 
		IIntegratedAuthenticationHandler integratedAuthHandler, ISSORequestResponseParameter ssoParameter )
	{
		
		// Begin Authentication using integrated Automatic Authenticators
		AuthReturnCode authRval = null;

		// coyote only has auth levels 0 and 1
		if (requiredAuthenticationLevel != 0 && requiredAuthenticationLevel != 1)
		{
			// Only logged; the method still goes on with the given level.
			logger.Error("Requesting auth level other than 0 and 1 in coyote which has only 0 and 1");
		}
		
		// Example: required 1 and granted 0 takes this branch to find a stronger authenticator.
		// Required 1 and granted 1, or required 0, goes straight to the handler's general
		// integrated authentication.
		if(requiredAuthenticationLevel > accessLevelGrantedByAuthenticatorFromXPDef)
		{
			ProxyAuthenticatorManager PAM = new ProxyAuthenticatorManager(ApplicationService.getInstance());
			// The candidate authenticator comes from ProxyFormAuthenticator.get(). An interactive
			// one needs the login form; a non-interactive one is invoked directly.
			IProxyAuthenticator resourceAuthenticator = ProxyFormAuthenticator.get();
			//if there is a resource authenticator and it is for interactive authentication 
			if(resourceAuthenticator != null &&
					resourceAuthenticator.isInteractiveAuthenticator())
			{
				// redirect to the login form
				_request.changeState(RequestLoginStates.NEEDS_INTERACTIVE_LOGIN_REDIRECT);
				// Returning null leaves the NEEDS_INTERACTIVE_LOGIN_REDIRECT state change as the
				// only signal of what happened.
				return null;
			}
			else if (null != resourceAuthenticator)
			{
				// get the integratedAuthenticator
				IIntegratedAuthenticator integratedAuth = PAM.getIntegratedAuthenticator(resourceAuthenticator);
				// invoke authentication
				authRval = integratedAuthHandler.invokeAuthentication( _request.getRequest(),
														 _request.getSsoParameter().getResponse(),
														 integratedAuth, resourceAuthenticator, _request );
				
				// These codes are handed straight back to doPrimaryAuthentication. Any other code
				// falls through to the else branch further down, which runs the general integrated
				// authentication.
				if (authRval == AuthReturnCode.SUCCESS_MULTI_STEP || (authRval == AuthReturnCode.SUCCESS_COMPLETE | authRval == AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST) 
					|| authRval == AuthReturnCode.FOUND_OBLIX_AUTHENTICATION_REQUEST || authRval == AuthReturnCode.FOUND_NETEGRITY_AUTHENTICATION_REQUEST)
				{
					return authRval;
				}
				// else authentication didn't happen for some reason.
			}
			
			// With no authenticator found, the lookup is repeated once. A non-null result is
			// invoked directly; otherwise the handler's general integrated authentication runs.
			if(null == resourceAuthenticator)
			{
				IProxyAuthenticator authenticatorHighEnoughForResource = ProxyFormAuthenticator.get();
				if(null != authenticatorHighEnoughForResource)
				{
					logger.Debug("Found an authenticator: " + authenticatorHighEnoughForResource.getName() + " high enough to grant access to this resource.");
					IIntegratedAuthenticator  integratedAuth = PAM.getIntegratedAuthenticator(authenticatorHighEnoughForResource);
					authRval = integratedAuthHandler.invokeAuthentication( _request.getRequest(),
																			 _request.getSsoParameter().getResponse(),
				 															 integratedAuth, authenticatorHighEnoughForResource, _request );
				}
				else
				{
					logger.Debug("No Authenticator capable of granting access to this resource was found");
					authRval = integratedAuthHandler.performIntegratedAuthentication( request, ssoParameter.getResponse(), originalRequestedResource, experience, _request);
				}
			}
			else
			{
				// Reached when a non-interactive authenticator was invoked but returned a code not
				// listed above.
				logger.Debug("No Authenticator capable of granting access to this resource was found");
				authRval = integratedAuthHandler.performIntegratedAuthentication( request, ssoParameter.getResponse(), originalRequestedResource, experience, _request);
			}
		}
		else //user has requiredAuthenticationLevel <= accessLevelGrantedByAuthenticatorFromXPDef
		{
			// The experience's authenticator already grants enough, so the general integrated
			// authentication runs with the original resource and experience.
			authRval = integratedAuthHandler.performIntegratedAuthentication( request, ssoParameter.getResponse(), originalRequestedResource, experience, _request);
		}
		return authRval;
	}

	
	/**
	 * Returns false and records FAILED_TO_CREATE_IPROXY_USER_SESSION_FROM_RIDENTITY when no
	 * session could be built. doPrimaryAuthentication ignores the boolean and reads the state
	 * machine's return code instead.
	 */
	protected boolean attemptLoginFromIdentity(ISSORequestResponseParameter ssoParameter, IRunnerIdentity identity, int levelAuthenticated, IRequestLoginStateMachine _request)
	{
		// create a user session from the identity
		IProxyUserSession userSession = createUserSessionFromIdentity(ssoParameter, identity, levelAuthenticated );
		
		//if attempting to create a user session failed
		if (userSession == null)
		{			
			_request.changeState(RequestLoginStates.FAILED_TO_CREATE_IPROXY_USER_SESSION_FROM_RIDENTITY);
			return false;
		}
		
		// The session is marked logged in only after it exists, and the success state is recorded
		// only after that.
		ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
			
		// mark the user session as logged in
		setLoggedInBehavior.setLoggedIn( ssoParameter, userSession, true);
		_request.changeState(RequestLoginStates.HAS_CREATED_NEW_IPROXYUSERSESSION_FROM_RUNNER_IDENTITY);
		
		return true;
	}
	
	
	public IProxyUserSession createUserSessionFromIdentity(ISSORequestResponseParameter ssoParameter, IRunnerIdentity identity, int levelAuthenticated)
	{
		// The client's remote address is given to the session manager together with the identity
		// and the level achieved.
		String remoteIPAddress = ssoParameter.getRequest().getRemoteAddr();
		
		// this is where the iproxyusersession is created and asked for from the iproxyusersessionmanager.
		
		IProxyUserSession userSession = userSessionManager.createUserSessionFromIdentity(identity, remoteIPAddress, levelAuthenticated);
		
		
		//if attempting to create a user session failed
		if (userSession == null)
		{			
			// The username is logged for diagnosis. The null is still returned, and
			// attemptLoginFromIdentity turns it into the failure state.
			logger.Error(
					"Failed to create a user session from an Identity for username: " + identity.getUsername() + "   " + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
		}
		
		
		return userSession;
		
	}
	
	/**
	 * Redirects to the 3rd party sso vendor matching the given request type or the request state,
	 * passing along the final redirect url.
	 * @param ssoParameter
	 * @param vendorRequestType
	 * @param _request
	 * @throws RunnerException if no vendor redirect type matches
	 */
	public void handle3rdPartySSORedirect(ISSORequestResponseParameter ssoParameter, AuthReturnCode vendorRequestType,  IRequestLoginStateMachine _request) throws RunnerException 
	{
		// The redirect behavior reads its target from this intermodule data, so the vendor URL is
		// written here.
		IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();	
		LoginLifecycle.getInstance().getApplication();		
		String redirect = null;
		
		// Order matters when the code and the state disagree. A vendor code passed in while the
		// state is HAS_SPNEGO_AUTHENTICATION_REQUEST still selects the SPNEGO URL, because that
		// check comes first.
		if (vendorRequestType == AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST || _request.getCurrentState() == RequestLoginStates.HAS_SPNEGO_AUTHENTICATION_REQUEST)
		{
			redirect = LoginLifecycle.getInstance().getSpnegoRedirectUrl();
		}
		else if (vendorRequestType == AuthReturnCode.FOUND_OBLIX_AUTHENTICATION_REQUEST || _request.getCurrentState() == RequestLoginStates.HAS_OBLIX_AUTHENTICATION_REQUEST)
		{
			redirect = LoginLifecycle.getInstance().getOblixRedirectUrl();
		}
		else if(vendorRequestType == AuthReturnCode.FOUND_NETEGRITY_AUTHENTICATION_REQUEST || _request.getCurrentState() == RequestLoginStates.HAS_NETEGRITY_AUTHENTICATION_REQUEST)
		{
			redirect = LoginLifecycle.getInstance().getNetegrityRedirectUrl();
		}
		else
		{
			logger.Error("Failed to find redirect type while attempting to do 3rd party sso redirect");
			// Raised only when neither the code nor the state names one of the three vendors.
			// doPrimaryAuthentication always passes one of the three codes.
			throw new RunnerException(RunnerErrorCode.UNSPECIFIED_VENDOR_REDIRECT_TYPE);
		}
	
		// Must be set before doAttempIssueRedirect, which returns false without redirecting when
		// the URL is null. It throws if the URL equals the current request URL.
		intermoduleData.setResponseRedirectURL(redirect);
		
		IAttemptIssueRedirectBehavior redirectBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptIssueRedirectBehavior();
		IGetLoginRedirectURLFromQueryStringBehavior getLoginRedirectURLFromQueryStringBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getGetLoginRedirectURLFromQueryStringBehavior(); 
		
		// The destination from the query string is preferred. The servlet container's encodeURL
		// may add session tracking to it.
		String originalDestinationURL =  getLoginRedirectURLFromQueryStringBehavior.doGetLoginRedirectURLFromQueryString(ssoParameter.getRequest());
		
		if(originalDestinationURL != null)
		{
			originalDestinationURL = ssoParameter.getResponse().encodeURL(originalDestinationURL);
		}
		
		String finalRedirect  = null;
		if(originalDestinationURL != null){
			logger.Debug("ptssologindomainredirect found ="+originalDestinationURL);
			finalRedirect = originalDestinationURL;
		} 
		
		
		// fall back to the current request url
		if(null == finalRedirect){
			// The fallback is the full URL of the current request, so after signing in with the
			// vendor the browser comes back here.
			HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
			String currentRequestURL = headerUtil.getFullRequestURL(ssoParameter.getRequest());
			finalRedirect = currentRequestURL;
		}
		
		// Passed as postLoginRedirectUrl. The redirect behavior URL-encodes it and appends it to
		// the vendor URL. Example: "V?a=1" becomes "V?a=1&post_login_redirect_url=<encoded final
		// URL>", while "V" becomes "V?post_login_redirect_url=...". The boolean result is not
		// used.
		redirectBehavior.doAttempIssueRedirect(ssoParameter,finalRedirect);
		
	}

}
