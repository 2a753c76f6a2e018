/*
 * Login phase for portal login tokens. invokePhase gets an identity from findLoginTokenAndInflate
 * and passes it to logIntoRunnerWithISecuritySession. On true it marks the intermodule data as
 * gatewayed from the portal and returns CONTINUE_TO_NEXT_MODULE. On false, or after a
 * non-RunnerException has been logged, it passes the request to the next phase from LoginLifecycle
 * and returns that phase's result. RunnerException propagates.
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
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Login phase for requests gatewayed from the portal.
 *
 *<p>
 *Looks for a portal login token on the request, marks the request as gatewayed from the portal
 *and sets the user logged in before continuing to the next module.
 *<p>
 */
public class AttemptToLoginFromPortalLoginToken  implements ILoginPhase{

    
    /**
     * Static, so all instances share it; each constructor call replaces it with the logger from
     * the config passed last.
     */
    public static IAppLogger m_logger;
    
    public AttemptToLoginFromPortalLoginToken(ISSOConfig ssoConfig) {
        m_logger = ssoConfig.getLogger( this );
    }
    
    private final String phaseName = "AttemptToLoginFromPortalLoginToken";
    
    /**
     * One name serves as both the query parameter and the HTTP header that can carry the token.
     */
    public static final String CSP_SESSION_TOKEN      = "CSP-Session-Token";  

	
    public PTModuleReturnCode invokePhase(HttpServletRequest request, 
            HttpServletResponse response,
            IIntermoduleData intermoduleData,
            IRequestLoginStateMachine currentRequest ) throws RunnerException{
		m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] invokePhase called." );
		PTModuleReturnCode result = null;
		
		try {
		
		    currentRequest.declareState();
			
		    /* The login token may come as a query parameter or a header */
		    boolean allowPortalLoginToken = false;
		    IRunnerIdentity security_session = findLoginTokenAndInflate( request);
		    boolean gotRunnerSession = this.logIntoRunnerWithISecuritySession( security_session, currentRequest.getSsoParameter() );
		    
		    if ( gotRunnerSession ) {
		        intermoduleData.setIsGatewayedRequestFromPortal(true);
		        m_logger.Debug( "Found and inflated portal login token.  User is logged in." );
		        result = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		        return result;
		    } 
	
		} catch ( RunnerException ex ) {
		    throw ex;        
		} catch ( Exception ex ) {
		    m_logger.Error( ex, "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] General error in SHORT CIRCUIT block." );
		}
		
		// Reached both when no runner session was created and after a general error was logged, so
		// the chain goes on in either case.
		result = LoginLifecycle.getInstance().getNextPhase(this).invokePhase(request, response, intermoduleData, currentRequest);
		return result;
    }
    
    public String getPhaseName(){
    	return this.phaseName;
    } 

    /**
     * Checks the query parameter first and the header only when the parameter is absent. In a
     * parameter value, spaces are turned back into '+', since a '+' in a query value decodes to a
     * space. Example: parameter 'ab cd' becomes 'ab+cd', while a header value is used unchanged.
     */
    public IRunnerIdentity findLoginTokenAndInflate(HttpServletRequest request) 
    {
        IRunnerIdentity result = null;
        
        String loginToken = request.getParameter( CSP_SESSION_TOKEN );
        if ( null == loginToken ) {
        	loginToken = request.getHeader(CSP_SESSION_TOKEN);
        } else {
            loginToken = loginToken.replace(' ', '+');
        }
	
        if( null != loginToken && !loginToken.equalsIgnoreCase( "" )){
            // the token is not inflated; no identity is returned
    	} else {
    	    // A parameter that is present but empty stops the header lookup, so it is logged as no
    	    // token even when the header holds one.
    	    m_logger.Debug( "No login token found on this request: " + request.getRequestURI() );
    	}
	    
    	return result;
    }
    
    
    /**
     * Returns false at once for a null identity. Otherwise it calls the SetLoggedIn behavior with
     * addNewCookie true and returns true.
     */
    public boolean logIntoRunnerWithISecuritySession( IRunnerIdentity rId, ISSORequestResponseParameter ssoParameter )
    {
        if ( null == rId ) {
            return false;
        }

        String remoteAddr = ssoParameter.getRequest().getRemoteAddr();
		
        IProxyUserSession userSession = null;
		
        boolean addNewCookie = true;
        ISetLoggedInBehavior setLoggedInBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getSetLoggedInBehavior();
        setLoggedInBehavior.setLoggedIn( ssoParameter, userSession, addNewCookie );
        
        return true;
    }
}
