/*
 * Runs non-interactive ("integrated") authentication for one HTTP request and records the outcome.
 * performIntegratedAuthentication finds the required authentication level for the resource. It
 * then calls invokeAllAuthenticatorsFromExperience, which asks
 * shouldAttemptIntegratedAuthenticator whether the experience's authenticator may run and then
 * runs it through invokeAuthentication. Three kinds of state are shared. The first is a
 * per-session attempt map holding each authenticator's latest AuthReturnCode. The second is a pair
 * of request attributes holding the identity and its level. The third is the
 * IRequestLoginStateMachine, whose state changes alongside every return code. Both the code and
 * the machine state are consulted when deciding success.
 */
package com.lansadex.runner.authentication.integrated;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.AuthReturnCode;
import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.authentication.IIntegratedAuthenticator;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.impl.sso.AuthenticationLevelUtility;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.authentication.IProxyAuthenticator;
import com.lansadex.runner.sso.authentication.IProxyAuthenticatorManager;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class IntegratedAuthenticationHandler implements IIntegratedAuthenticationHandler {
	
	
	
	/*
	 * Constants
	 */
	
	/**
	 * Map stored in authenticator data.  It keeps a map of all the authenticators for which we have already attempted
	 * authentication.  We do this to prevent running the same authenticator multiple times for the same user. We store
	 * the latest return code of each integrated authenticator in here.
	 */
	public static final String INTEGRATED_AUTH_ATTEMPT_MAP = "INTEGRATED_AUTH_ATTEMPT_MAP";
	
	/**
	 * This request attribute is used to store the {@link IRunnerIdentity} that is set on the request once authentication completes
	 */
	public static final String IDENTITY_REQUEST_ATTRIBUTE = "com.lansadex.runner.authentication.integrated.IntegratedAuthenticationHandler.IDENTITY_KEY";
	
	
	
	
	/**
	 * This request attribute is put on the HttpRequest once an authenticator performs the authentication.
	 * It stores the authentication level associated with the authenticator as an int, which is stored using string format (Integer.toString()).
	 */
	public static final String AUTHENTICATION_LEVEL_REQUEST_ATTRIBUTE = "com.lansadex.runner.authentication.integrated.IntegratedAuthenticationHandler.AUTHENTICATION_LEVEL";
	
	
/*
 * Data members
 */
	
	protected IAppLogger logger = null;
	/**
	 * Supplies the logger, the proxy authenticator manager and the intermodule data used to
	 * compute the required authentication level.
	 */
	protected IRunnerApplication application = null;
	protected IProxyAuthenticatorManager proxyAuthenticatorManager = null;	
	
	
/*
 * Constructor and initialization
 */
	
	
	/**
	 * Constructor
	 */
	public IntegratedAuthenticationHandler(IRunnerApplication runnerApplication) {
		application = runnerApplication;
		logger = application.getLogger(AppLoggingComponent.LOGGER_AUTHENTICATION, this);
		proxyAuthenticatorManager   = application.getProxyAuthenticatorManager();
		// The manager is checked at construction because invokeAllAuthenticatorsFromExperience
		// uses it to resolve every integrated authenticator.
		RunnerAssert.assertNotNull("The proxy authenticator manager cannot be null. Was it properly initialized?" , proxyAuthenticatorManager);		
	}
	
    /**
     * Default constructor. Uses the application provided by the ApplicationService.
	 */
	public IntegratedAuthenticationHandler() {		
		// Same as the other constructor, but the application comes from the ApplicationService
		// singleton.
		application = ApplicationService.getInstance();
		logger = application.getLogger(AppLoggingComponent.LOGGER_AUTHENTICATION, this);
		proxyAuthenticatorManager   = application.getProxyAuthenticatorManager();
		RunnerAssert.assertNotNull("The proxy authenticator manager cannot be null. Was it properly initialized?", proxyAuthenticatorManager);		
	}
	
	
	/**
	 * @see IIntegratedAuthenticationHandler
	 */
	public AuthReturnCode invokeAuthentication(HttpServletRequest request, HttpServletResponse response, IIntegratedAuthenticator integratedAuth, IProxyAuthenticator proxyAuthenticator, IRequestLoginStateMachine _request) {
		
		// getSession() with no arguments creates a session if none exists, so the SPNEGO state
		// check below always has a session to read.
		HttpSession session = request.getSession();
		AuthReturnCode returnCode = AuthReturnCode.CONTINUE;
		// Every call starts in CONTINUE. Each branch below replaces both the return code and the
		// machine state.
		_request.changeState(RequestLoginStates.AUTHENTICATION_CONTINUE);
		String authName = null;
		try {			
			// If this assertion throws, the catch below returns FAIL while authName is still null.
			RunnerAssert.assertNotNullObject("An IIntegratedAuthenticator was null in list of authenticators", integratedAuth);			
			authName = " [" + integratedAuth.getClass().toString() + "] ";

			
			
			// A null identity does not by itself mean failure. The branches below separate final
			// failure, a pending SPNEGO redirect and an unfinished multi-step login.
			IRunnerIdentity identity = integratedAuth.authenticate(request, response);
			
			
			
			// if the authenticator is complete and we received no valid identity, we should continue to process the next endpoint
			if (identity == null) {
				
				if (integratedAuth.hasCompleted(request)) {
					logger.Info("A null return value was returned from the authenticator: " + authName);
					returnCode = AuthReturnCode.FAIL;
					_request.changeState(RequestLoginStates.AUTHENTICATION_FAILED);
				} else if (session.getAttribute(SpnegoIntegratedAuthenticator.SPNEGO_AUTH_STATE_KEY) == SpnegoIntegratedAuthenticator.SpnegoAuthState.INIT) {
					logger.Info("Found SPNEGO authentication request.  Redirecting to SPNEGO protected resource.");
					returnCode = AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST;
					_request.changeState(RequestLoginStates.HAS_SPNEGO_AUTHENTICATION_REQUEST);
				} else {
					logger.Info("Continuing multi step authentication for authenticator: " + authName);
					// Any authenticator that returns null, is not complete and has no pending
					// SPNEGO state is treated as mid-way through a multi-step login.
					returnCode = AuthReturnCode.SUCCESS_MULTI_STEP;
					_request.changeState(RequestLoginStates.AUTHENTICATION_SUCCESS_MULTI_STEP);
				}
			}
			
			// Authentication return code is success.  
			else {				
				logger.Info("Authenticator succeeded: " + authName);

				// we found an identity in the request, so we are now authenticated. Set the identity that we found.
				setAuthenticationSuccess(request, identity, proxyAuthenticator.getAuthenticationLevel(), authName);								
				// The level stored with the identity is the proxy authenticator's configured
				// level, not the level the request required.
				returnCode = AuthReturnCode.SUCCESS_COMPLETE;				
				_request.changeState(RequestLoginStates.AUTHENTICATION_SUCCESS_COMPLETE);
			}


		} catch (Exception anyException) {
			// The state machine is not changed here, so it keeps whatever state was set last, for
			// example AUTHENTICATION_CONTINUE.
			logger.Error(anyException, "Failed to invoke authenticator: " + authName);
			returnCode = AuthReturnCode.FAIL;
		}
			
        return returnCode;
	}


	/**
	 * This method checks to see if an integrated authenticator should be run, so that integrated authenticators
	 * are not run multiple times for the same user. An authenticator that has already been attempted is only
	 * run again while it is in a multi step authentication.
	 * 
	 *     
	 * @param authAttemptMap              The current map of authenticators that we have attempted.  This is a map because
	 *                                    we must track the quantity that was attempted, and their return codes.
	 * @param integratedAuth              The IIntegratedAuthenticator instance that we are about to run, which is passed to this method for convenience.
	 * @param proxyAuthenticator          Ths IProxyAuthenticator that we are about to run to drive the integratedAuth, which is passed to the method for convenience
	 * @return True if the specified IProxyAuthenticator should be run, False if it should be skipped.
	 */
	protected boolean shouldAttemptIntegratedAuthenticator(HashMap<IIntegratedAuthenticator, AuthReturnCode> authAttemptMap, IIntegratedAuthenticator integratedAuth,
		IProxyAuthenticator proxyAuthenticator, int requiredAuthenticationLevel, IRequestLoginStateMachine _request) {
		
		// never attempt a null authenticator
		if (integratedAuth == null) {			
			// The checks run from cheapest to most specific. The attempt map is consulted only
			// after the authenticator is known to be enabled, non-interactive and strong enough.
			return false;
		}
		
		
		// never attempt a disabled authenticator
		if (!proxyAuthenticator.isEnabled()) {			
			return false;
		}
		
		
		
		// never run interactive authenticators again.  Only re-run integrated authenticators.
		if (proxyAuthenticator.isInteractiveAuthenticator()) {			
			return false;
		}
		
		
		
		// never run authenticator if its authentication level is less than the requiredAuthenticationLevel for this request
		if (proxyAuthenticator.getAuthenticationLevel() < requiredAuthenticationLevel) {			
			// For example, an authenticator at level 1 is skipped when the resource requires 2,
			// while one at level 3 goes on to the attempt-map checks.
			return false;
		}
			
	
		// if we did not attempt this authenticator yet, run it!
		if (!authAttemptMap.containsKey(integratedAuth)) {
			// The map is keyed by the authenticator instance, so an authenticator not yet in it
			// has never run in this session since the last reset.
			return true;
		}
		
		
		
		// this authenticator is currently on a multi-step authenticator, so we should continue
		AuthReturnCode returnCode = authAttemptMap.get(integratedAuth);
		// The state-machine check is not tied to this authenticator. Any request already in
		// AUTHENTICATION_SUCCESS_MULTI_STEP causes a previously attempted authenticator to run
		// again.
		if ( 	(returnCode == AuthReturnCode.SUCCESS_MULTI_STEP)
			 || (_request.getCurrentState() == RequestLoginStates.AUTHENTICATION_SUCCESS_MULTI_STEP)
		) {
				return true;
		}
		
		
		// do not process integrated authenticators that are already complete, regardless of what the state is
		return false;
	}
	
	
	/**
	 * This method is run after authentication has succeeded.
	 * <p>
	 * It stores the authenticated identity and other authentication data back onto the request
	 * and logs the user and authentication level.
	 * 
	 */
	protected void setAuthenticationSuccess(HttpServletRequest request, IRunnerIdentity identity, int authenticationLevel, String authenticatorName) {

		// Store the identity and authentication level on the current request
		request.setAttribute(IDENTITY_REQUEST_ATTRIBUTE, identity);
		// The level is stored as a String, which is why getAuthenticationLevel parses it back
		// rather than casting to Integer.
		request.setAttribute(AUTHENTICATION_LEVEL_REQUEST_ATTRIBUTE, Integer.toString(authenticationLevel));		
		// identity is never null here, because invokeAuthentication calls this only from its
		// non-null branch.
		logger.Info("Stored Identity on request for user: " + identity.getUsername() + " at authentication level: " + authenticationLevel);

		// obtain the login tracking service
		ApplicationService.getInstance().getLoginTrackingService();
	}

	
	/**
	 * @see IIntegratedAuthenticationHandler
	 */
	public IRunnerIdentity getIdentity(HttpServletRequest request) {
		// Returns null when no authenticator succeeded during this request. The attribute lives on
		// the request only, not the session.
		return (IRunnerIdentity)request.getAttribute(IDENTITY_REQUEST_ATTRIBUTE);
	}

	
	/**
	 * This method fetches the authentication level associated with the current user.  This allows
	 * downstream functions to determine which authentication level was achieved without
	 * having to query data stored in an authenticator. The level is stored as a string on the request.
	 * @return The current authentication level stored on the request, or 0 if none is found. 
	 */
	public int getAuthenticationLevel(HttpServletRequest request) {

		// 0 is the result whenever no level can be read.
		int authLevel = 0;
		String authLevelStr = (String)request.getAttribute(AUTHENTICATION_LEVEL_REQUEST_ATTRIBUTE);			
		try {
			// For example, "3" gives 3. A missing attribute makes new Integer(null) throw
			// NumberFormatException, which is logged and leaves 0.
			authLevel = new Integer(authLevelStr).intValue();
		} catch (Exception anyException) {
			logger.Warn(anyException, "Failed to get authentication level after user authenticated");
		}
			
		return authLevel;
	}


	/**
	 * Runs the experience's single proxy authenticator, unless it is interactive or fails
	 * shouldAttemptIntegratedAuthenticator, and returns its code. CONTINUE is returned when
	 * nothing runs.
	 */
	protected AuthReturnCode invokeAllAuthenticatorsFromExperience(HttpServletRequest request, 
		           HttpServletResponse response, IExperienceDefinition currentExperience, int requiredAuthenticationLevel, IRequestLoginStateMachine _request) {
		AuthReturnCode returnCode = AuthReturnCode.CONTINUE;
		// These defaults are what the caller sees if the authenticator is skipped, so a skip reads
		// as "keep going" rather than as failure.
		_request.changeState(RequestLoginStates.AUTHENTICATION_CONTINUE);
		IIntegratedAuthenticator integratedAuth;	
		
		RunnerAssert.assertNotNullParameter("Experience", currentExperience);
		List<IProxyAuthenticator> proxyAuthenticators = new ArrayList<IProxyAuthenticator>();
		if (currentExperience.getProxyAuthenticator() != null) {
			proxyAuthenticators.add(currentExperience.getProxyAuthenticator());
		}
		
		// obtain the authentication map for this request.  CHecking the current session lets us determine
		// if an authenticator is already attempting multi-step authentication
		HashMap<IIntegratedAuthenticator, AuthReturnCode> authAttemptMap = getAuthAttemptMap(request.getSession());

		
		
		// run all of the authenticators associated with this Experience
		for (IProxyAuthenticator proxyAuthenticator : proxyAuthenticators) {			
			// The list holds the experience's authenticator when one is configured, and is empty
			// otherwise.
			RunnerAssert.assertNotNull("The authenticator cannot be null for Experience: " + currentExperience.getName(), proxyAuthenticator);

			// do not attempt interactive authenticators.

			if (proxyAuthenticator.isInteractiveAuthenticator()) {
				// Interactive authenticators are skipped here before lookup, so no warning is
				// logged for them.
				continue;
			}				
						
			
			// The manager maps the configured proxy authenticator to the integrated authenticator
			// instance that does the work. That instance is also the key used in the attempt map.
			integratedAuth = proxyAuthenticatorManager.getIntegratedAuthenticator(proxyAuthenticator);

			
			
			// A missing integrated authenticator is only logged. The condition below then skips
			// it, and the return code stays CONTINUE.
			if (integratedAuth == null) {				
				logger.Warn("Failed to find one of the integrated authenticators for this experience. Authenticator: {0}   Experience:  {1}", proxyAuthenticator.getName(), currentExperience.getName());
			}							
			
			
			if (	(integratedAuth != null) 
				&&	shouldAttemptIntegratedAuthenticator(authAttemptMap, integratedAuth, proxyAuthenticator, requiredAuthenticationLevel, _request)) {
			
				
				// Interactive authenticators were already filtered twice before this point, so
				// this assertion only guards that rule.
				RunnerAssert.assertTrue("Internal program state error. The interactive authenticator should never be attempted during integrated authentication.", !proxyAuthenticator.isInteractiveAuthenticator());
				
				
				// attempt authentication of the current authenticator. The return code will indicate whether it was successful or not
				returnCode = invokeAuthentication(request, response, integratedAuth, proxyAuthenticator, _request);
				// Records the latest code for this authenticator.
				// shouldAttemptIntegratedAuthenticator reads it on later passes to decide whether
				// to run it again.
				authAttemptMap.put(integratedAuth, returnCode);							

				
				String authName = " [" + integratedAuth.getClass().toString() + "] ";

				
				// log processing information
				if (isSuccess(returnCode, _request)) {					
					// Both SUCCESS_COMPLETE and SUCCESS_MULTI_STEP end the loop, because a
					// multi-step login must finish before anything else is tried.
					if (logger.IsInfoEnabled()) {		
						logger.Info("Successfully processed integrated authenticator chain. Authenticator succeeded: " + authName + " returned " + returnCode.toString());
					}
					// we are done running authenticators, so exit the loop
					break;
				}
				
				// failed to authenticate.  Decide what to do.
				else {
					// On failure the loop moves on, and the FAIL code is returned unless a later
					// authenticator replaces it.
					if ((returnCode == AuthReturnCode.FAIL) || (_request.getCurrentState() == RequestLoginStates.AUTHENTICATION_FAILED)) {

						// Authentication FAILED somewhere along the lines.  Try the next one.  It may still work!
						if (logger.IsInfoEnabled()) {
							logger.Info("Continuing to process integrated authenticator chain. Previous authenticator failed: " + authName + " returned " + returnCode.toString() + ". Continuing processing authenticator chain.");
						}							
					}
					
					// do logging for various return codes
					else if ((returnCode == AuthReturnCode.FOUND_SPNEGO_AUTHENTICATION_REQUEST)
							|| (returnCode == AuthReturnCode.FOUND_OBLIX_AUTHENTICATION_REQUEST)
							|| (returnCode == AuthReturnCode.FOUND_NETEGRITY_AUTHENTICATION_REQUEST)
							|| (_request.getCurrentState() == RequestLoginStates.HAS_SPNEGO_AUTHENTICATION_REQUEST)
							|| (_request.getCurrentState() == RequestLoginStates.HAS_OBLIX_AUTHENTICATION_REQUEST)
							|| (_request.getCurrentState() == RequestLoginStates.HAS_NETEGRITY_AUTHENTICATION_REQUEST)) {
						// Redirect-style codes are only logged here.
						// performIntegratedAuthentication checks the same states to keep the
						// attempt map instead of resetting it.
						if (logger.IsDebugEnabled()) {
							logger.Debug("return code: " + returnCode + " from authenticator: "  + authName  );
						}
					}

					
					// unknown return code
					else {
						if (logger.IsDebugEnabled()) {
							logger.Debug("Unknown return code: " + returnCode + " from authenticator: "  + authName );
						}
					}
				}
			}
			
			
		}
		return returnCode;
	}
	
	
	/**
	 * @see IIntegratedAuthenticationHandler
	 */
	public AuthReturnCode performIntegratedAuthentication(HttpServletRequest request, 
		           HttpServletResponse response, IRunnerResource requestedResource, IExperienceDefinition currentExperience, IRequestLoginStateMachine _request) {
		
		// Both the resource and the experience are required. The resource feeds the required-level
		// calculation and the experience supplies the authenticator.
		RunnerAssert.assertNotNullParameter("Requested IRunnerResource cannot be null. Did the resource mapper fail?", requestedResource);
        RunnerAssert.assertNotNullParameter("The experience definition cannot be null when attempting integrated authentication.", currentExperience);
        
        
        // store the list of proxy authenticators... the actually authenticator may be looked up at authentication time
        List<IProxyAuthenticator> proxyAuthenticators = new ArrayList<IProxyAuthenticator>();
        
        // grab the authenticator that is set on the experience, if any
        if (currentExperience.getProxyAuthenticator() != null) {
        	IProxyAuthenticator currentProxyAuthenticator = currentExperience.getProxyAuthenticator(); 
            proxyAuthenticators.add(currentProxyAuthenticator);
            logger.Debug("Adding IProxyAuthenticator to list with name=" + currentProxyAuthenticator.getName()); 
            // This state is overwritten at AUTHENTICATION_CONTINUE below, before any authenticator
            // runs.
            _request.changeState(RequestLoginStates.HAS_AUTHENTICATOR_ON_EXPERIENCE_DEF);
        } 
        
        
        // Holds the count for the final log line, and is set to the list size below.
        int authenticatorQuantity = -1;

        if (logger.IsDebugEnabled()) {
            
            if (proxyAuthenticators == null || proxyAuthenticators.isEmpty()) {
                logger.Debug("No integrated authenticators configured for resource: " + requestedResource.getName()); 
                _request.changeState(RequestLoginStates.NEED_AUTHENTICATOR_NONE_FOUND_ON_EXPERIENCE_DEF);
            }
        }
        
        
        AuthReturnCode returnCode = AuthReturnCode.CONTINUE;
        // Any state set above is replaced here, so the machine always enters authentication in
        // AUTHENTICATION_CONTINUE.
        _request.changeState(RequestLoginStates.AUTHENTICATION_CONTINUE);
        if (proxyAuthenticators != null) {
        	
        	// User Experience level authentication.
            authenticatorQuantity = proxyAuthenticators.size();
        	
        	
        	/**
        	 * If there are authenticators found on the Experience
        	 * then run them all.
        	 */
        	
        	AuthenticationLevelUtility util = new AuthenticationLevelUtility();
			// The required level depends on both the requested resource and this request's
			// intermodule data. Authenticators below it are never attempted.
			int requiredAuthenticationLevel = util.GetRequiredAuthenticationLevel(requestedResource, 
					                                  application.getIntermoduleData(request));				  
				
        	
			// invoke the authenticators found on the experience
            returnCode = invokeAllAuthenticatorsFromExperience(request, response, currentExperience, requiredAuthenticationLevel, _request);            
        }
        
        
        
        
        
        
        // reset the current set of authenticators if we failed
        if (!isSuccess(returnCode, _request) 
            && _request.getCurrentState() != RequestLoginStates.HAS_SPNEGO_AUTHENTICATION_REQUEST
            && _request.getCurrentState() != RequestLoginStates.HAS_NETEGRITY_AUTHENTICATION_REQUEST
            && _request.getCurrentState() != RequestLoginStates.HAS_OBLIX_AUTHENTICATION_REQUEST
        ) {            
        	// Clearing the attempt map makes every authenticator eligible again on the next
        	// request. When a SPNEGO, Netegrity or Oblix request is pending, the map is kept so
        	// the redirect can complete. For example, a FAIL with state AUTHENTICATION_FAILED is
        	// reset here.
        	resetAuthenticators(request.getSession());
        	_request.changeState(RequestLoginStates.AUTHENTICATION_FAILED);
        }
        
        
        if (logger.IsInfoEnabled()) {
        	logger.Info("Done processing integrated authenticator chain.  (" + authenticatorQuantity + " authenticators.) "  + application.getLogMessageForHttpSessionID(request) );
        }

        // Returns the code from the authenticator run, or CONTINUE if none ran. The machine state
        // may hold more detail than the code itself.
        return returnCode;
	}
	

	/**
	 * Loads the session's attempt map, stored under this handler and INTEGRATED_AUTH_ATTEMPT_MAP.
	 * On first use it creates an empty map and stores it, so callers never get null.
	 */
	protected HashMap<IIntegratedAuthenticator, AuthReturnCode> getAuthAttemptMap(HttpSession session) {
		AuthenticatorData authData = new AuthenticatorData(session);		
		HashMap<IIntegratedAuthenticator, AuthReturnCode> attemptMap = (HashMap<IIntegratedAuthenticator, AuthReturnCode>)authData.getAuthenticatorData(this, INTEGRATED_AUTH_ATTEMPT_MAP);		
		if (attemptMap == null) {
			attemptMap = new HashMap<IIntegratedAuthenticator, AuthReturnCode>();
			authData.setAuthenticatorData(this, INTEGRATED_AUTH_ATTEMPT_MAP, attemptMap);
		}

		return attemptMap;
	}

	
	protected void resetAuthenticators(HttpSession session) {
		AuthenticatorData authData = new AuthenticatorData(session);		
		// A new empty map replaces the old one rather than the old one being cleared in place.
		authData.setAuthenticatorData(this, INTEGRATED_AUTH_ATTEMPT_MAP, new HashMap<IIntegratedAuthenticator, AuthReturnCode>());
	 }


	protected static boolean isSuccess(AuthReturnCode authReturnCode, IRequestLoginStateMachine _request) {
		// A null code is never a success, even when the machine is in a success state. With a
		// non-null code, either a success code or a success state is enough.
		if (authReturnCode != null && (authReturnCode.equals(AuthReturnCode.SUCCESS_COMPLETE) || authReturnCode.equals(AuthReturnCode.SUCCESS_MULTI_STEP)
		    || (_request.getCurrentState()==RequestLoginStates.AUTHENTICATION_SUCCESS_COMPLETE) || _request.getCurrentState()==RequestLoginStates.AUTHENTICATION_SUCCESS_MULTI_STEP)
		) {
		    return true;
		}
		return false;
	}

}
