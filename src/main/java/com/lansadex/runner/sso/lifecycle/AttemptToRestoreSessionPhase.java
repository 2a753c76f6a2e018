/*
 * Restores a user session through the request state machine before later phases run. A request
 * that still has to complete interstitials goes straight to the next phase. Otherwise the state
 * machine tries to create a session from a cookie or the query string. When that succeeds, the
 * phase returns CONTINUE_TO_NEXT_MODULE, or SKIP_TO_DONE when a cross domain original URL leads to
 * a redirect back. Any other outcome, including a logged general exception, passes the request to
 * the next phase from LoginLifecycle; RunnerException propagates. tryToAuthWithPortalCookie is a
 * separate entry point that invokePhase does not call.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.logintoken.LoginTokenProcessorFactory;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenExpiredException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenInvalidException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Restores a user session from a cookie or the query string.
 */
public class AttemptToRestoreSessionPhase implements ILoginPhase
{

    /**
     * Static, so all instances share it; each constructor call replaces it with the logger from
     * the config passed last.
     */
    public static IAppLogger m_logger;

    public AttemptToRestoreSessionPhase(ISSOConfig ssoConfig)
    {
        m_logger = ssoConfig.getLogger( this );
    }

    private final String      phaseName = "AttemptToRestoreSessionPhase";


    public PTModuleReturnCode invokePhase( HttpServletRequest request,
                    HttpServletResponse response,
                    IIntermoduleData intermoduleData,
                    IRequestLoginStateMachine currentRequest )
                    throws RunnerException
    {
        m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] invokePhase called." );
        PTModuleReturnCode result = null;


        try
        {
        	
        	currentRequest.declareState();
        	
        	// Interstitials take precedence, so session restore is skipped entirely for such
        	// requests.
        	if (currentRequest.getCurrentState() == RequestLoginStates.NEED_TO_COMPLETE_INTERSTITIALS) {
        		return result =LoginLifecycle.getInstance().getNextPhase(this).invokePhase( request, response, intermoduleData, currentRequest );
        	}
        	
            
	        // The outcome is not returned; it is read from the state machine's current state on
	        // the next line.
	        currentRequest.doCreateUserSessionFromCookieOrQueryString(currentRequest.getSsoParameter());	        
	        if (currentRequest.getCurrentState() == RequestLoginStates.HAS_CREATED_SESSION_FROM_COOKIE_OR_QUERYSTRING)
	        {
	        	currentRequest.checkIsFromCrossDomain();
	        	// Access to the original request is checked, and a redirect back attempted, only
	        	// for a restored session carrying a cross domain original URL.
	        	if( currentRequest.getCurrentState() == RequestLoginStates.HAS_CROSS_DOMAIN_ORIG_URL ) 
	        	{
	        		currentRequest.checkHasAccessToOrigRequest();
	        		currentRequest.setRedirectToOrigDestination();
	        		
	        		IAttemptIssueRedirectBehavior redirectBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptIssueRedirectBehavior();
				    	redirectBehavior.doAttempIssueRedirect(currentRequest.getSsoParameter());
			    	
			    	//if the redirection worked just return, otherwise continue to the next module
			    	if (currentRequest.getCurrentState() == RequestLoginStates.NEEDS_TO_BE_REDIRECTED_BACK_TO_ORIG_CROSS_DOMAIN_REQUEST_STATE) {
			    		result = PTModuleReturnCode.SKIP_TO_DONE;      
			    		return result;
			    	}
	        		
	        		
	        	}
	        	// A restored session continues to the next module rather than the next phase. This
	        	// covers both the case with no cross domain URL and a redirect that did not reach
	        	// the redirect-back state.
	        	result = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
	        	return result;
	        }
		        
	        
        }
        catch ( RunnerException ex )
        {
            throw ex;
        }
        catch ( Exception ex )
        {
            m_logger.Error( ex, "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] General error in SHORT CIRCUIT block." );
        }

        // Reached when no session was restored, or after a general exception was logged.
        result = LoginLifecycle.getInstance().getNextPhase(this).invokePhase( request, response, intermoduleData, currentRequest );
        return result;
    }

    public String getPhaseName()
    {
        return this.phaseName;
    }
    
    
    /**
     * Sets the user logged in when the request carries the portal SSO cookie (ptLTCN) holding a valid login token.
     *
     */
    public boolean tryToAuthWithPortalCookie( HttpServletRequest request, ISSORequestResponseParameter ssoParameter )
    {
        Cookie[] requestCookies = request.getCookies(); 
        Cookie portalSSOCookie = null;
        
        if ( requestCookies != null ) {
        
            for ( int i=0; i<requestCookies.length; i++ ) {
                Cookie current = requestCookies[i];
                // The loop does not stop at the first match, so if several cookies are named
                // ptLTCN, the last one in the array is used.
                if (current.getName().equals("ptLTCN")) portalSSOCookie = current;
            }
        
        }
        
        if ( portalSSOCookie != null ) {
            IRunnerIdentity rId;
            try {
                // An unsupported, invalid or expired token is logged as a warning and gives false
                // before any session is created. Other runtime exceptions are not caught here.
                rId = new LoginTokenProcessorFactory().getLoginTokenProcessor( 1 ).getIdentityFromToken( portalSSOCookie.getValue() );
            } catch ( LoginTokenNotSupportedException | LoginTokenInvalidException | LoginTokenExpiredException e ) {
                m_logger.Warn( e, "The portal SSO cookie holds no valid login token." );
                return false;
            }
            
            String remoteAddr = ssoParameter.getRequest().getRemoteAddr();
            // The new session is built from the token's identity, the client's remote address and
            // the portal access level in the SSO config, and is then set as logged in with a new
            // cookie.
            IProxyUserSession userSession = LoginLifecycle.getInstance().getProxyUserSessionManager().createUserSessionFromIdentity( rId, remoteAddr, LoginLifecycle.getInstance().getSsoConfig().getPortalAccessLevel() );
            boolean addNewCookie = true;
            ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
            setLoggedInBehavior.setLoggedIn( ssoParameter, userSession, addNewCookie );
            return true;
        } else {
            return false;
        }
    }
}
