/*
 * Takes part in SPNEGO authentication by marking session state instead of checking credentials.
 * authenticate never returns an identity and always sets the session's SPNEGO state to INIT.
 * IntegratedAuthenticationHandler reads that INIT state to report
 * FOUND_SPNEGO_AUTHENTICATION_REQUEST. hasCompleted reports true only for SUCCESS or FAIL, which
 * this class sets only when a caller uses the public setSpnegoAuthState. All state lives in the
 * HTTP session under SPNEGO_AUTH_STATE_KEY, so the stateless authenticator object can be shared.
 */
package com.lansadex.runner.authentication.integrated;

import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IIntegratedAuthenticator;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.IntegratedAuthenticatorType;
import com.lansadex.runner.securityservice.ISecurityServiceProxy2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SpnegoIntegratedAuthenticator implements IIntegratedAuthenticator {

	

    /**
     * Static state
     */
    public static final String SPNEGO_AUTH_STATE_KEY  = "SPNEGO_AUTH_STATE_KEY"; 
    /**
     * Returned by getType, so every instance reports the same SPNEGO type.
     */
    public static final IntegratedAuthenticatorType TYPE = IntegratedAuthenticatorType.SPNEGO;
    
    
    /**
     * Session enums
     */
    public enum SpnegoAuthState
    {
    	/**
    	 * Only INIT is set within this class. The other values come only through
    	 * setSpnegoAuthState.
    	 */
    	INIT, // initial entry
    	SENT_CHALLENGE, // when challenges are sent
    	SUCCESS, // when authentication has succeeded
    	FAIL // when FAILed
    }


	/* (non-Javadoc)
	 * @see com.lansadex.runner.authentication.IIntegratedAuthenticator#getType()
	 */
	public IntegratedAuthenticatorType getType() {
		return TYPE;
	}


	public SpnegoIntegratedAuthenticator() {
	}
	
	/* (non-Javadoc)
	 * @see com.lansadex.runner.authentication.IIntegratedAuthenticator#authenticate(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public IRunnerIdentity authenticate(HttpServletRequest request, HttpServletResponse response) {
		
		/*
		 * No identity is produced here; the session state is only marked as INIT so that
		 * the handler can recognize a pending SPNEGO authentication request.
		 */
		IRunnerIdentity result = null;
		HttpSession session = request.getSession();
		// Any earlier state, including SUCCESS or FAIL, is overwritten with INIT on each call, so
		// hasCompleted returns false right afterwards.
		this.setSpnegoAuthState(session, SpnegoAuthState.INIT);
		return result;
	}


	/* (non-Javadoc)
	 * @see com.lansadex.runner.authentication.IIntegratedAuthenticator#hasCompleted(javax.servlet.http.HttpServletRequest)
	 */
	public boolean hasCompleted(HttpServletRequest request) {
		// A session with no SPNEGO attribute gives null, which counts as not completed.
		SpnegoAuthState authState = getSpnegoAuthState(request.getSession());
		if (authState == SpnegoAuthState.FAIL || authState == SpnegoAuthState.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Convenience function used to retrieve the SPNEGO authentication session state.
	 * 
	 * @param session Target session.
	 * @return The current state
	 */
	protected SpnegoAuthState getSpnegoAuthState(HttpSession session) {
		// Returns null when the attribute has never been set. A value of another type would fail
		// this cast.
		return (SpnegoAuthState)session.getAttribute(SPNEGO_AUTH_STATE_KEY);
	}


	/* (non-Javadoc)
	 * @see com.lansadex.runner.authentication.IIntegratedAuthenticator#init(com.lansadex.runner.authentication.IAuthenticationService, com.lansadex.runner.securityservice.ISecurityServiceProxy2)
	 */
	public void init(IAuthenticationService authenticationService, ISecurityServiceProxy2 securityService) {
		// nothing to initialize
	}
	
	
	/**
	 * Convenience function used to store SPNEGO authentication session state.
	 * 
	 * @param session Target session.
	 * @param state New state to be stored.
	 */
    public void setSpnegoAuthState(HttpSession session, SpnegoAuthState state)
    {
        // The stored value is the enum constant itself, which the handler compares by identity
        // with ==.
        session.setAttribute(SPNEGO_AUTH_STATE_KEY, state);
    }


}
