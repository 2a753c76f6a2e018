/*
 * Runs primary authentication through the request state machine and turns the outcome into a
 * module return code. After authentication it reads the underlying state's code and returns at
 * once on SKIP_TO_DONE. A session that is not logged in but still holds an original URL from a
 * login redirect may try anonymous authentication, and a cross domain original URL triggers a
 * redirect back. The state machine's overall code then decides the result.
 * CONTINUE_TO_NEXT_MODULE, SKIP_TO_NEXT_STAGE and codes bound for ERROR_REPORTING pass through. A
 * null code is rerouted to interactive login when the interactive-login behavior reports true.
 * Everything else throws PRIMARY_AUTHENTICATION_FAILURE.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;
import com.lansadex.runner.sso.LoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptIssueRedirectBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsInteractiveAuthACHigherThanRequestedResourceACBehavior;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class AttemptIntegratedAuthenticationPhase implements ILoginPhase
{
    /**
     * Static, so all instances share it; each constructor call replaces it with the logger from
     * the config passed last.
     */
    public static IAppLogger m_logger;

    public AttemptIntegratedAuthenticationPhase(ISSOConfig ssoConfig)
    {
        m_logger = ssoConfig.getLogger( this );
    }

    private final String      phaseName = "AttemptIntegratedAuthenticationPhase";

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
            /*
             * Primary authentication.
             */
            currentRequest.doPrimaryAuthentication();
            currentRequest.declareState();

            /*
             * Take the return code of the underlying state reached by authentication.
             */
            result = currentRequest.getCurrentState().GetUnderlyingState().GetReturnCode();
            m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] result/return code from authentication=" + result );

            // SKIP_TO_DONE from authentication ends the phase before the anonymous and cross
            // domain checks.
            if ( result == PTModuleReturnCode.SKIP_TO_DONE )  {
                return result;             
            }

            // The && chain short-circuits, so anonymous authentication is attempted only for a
            // session that is not logged in and still holds an original URL from a login redirect.
            if ( currentRequest.getSsoParameter().getSSOHttpSession().getLoginState() != LoginState.LOGGED_IN 
                            && currentRequest.getSsoParameter().getSSOHttpSession().getOriginalRequestedURLFromLoginRedirect() != null
                            && LoginLifecycle.getInstance().getLoginStateManager().attemptAnonymousAuthenticationWhenInteractiveAllowed(currentRequest.getSsoParameter()) ) 
            {
                result = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;             
            }

            currentRequest.declareState();
            currentRequest.checkIsFromCrossDomain();
            // Access to the original request is checked, and a redirect back issued, only when the
            // state machine has classified the request as carrying a cross domain original URL.
            if ( currentRequest.getCurrentState() == RequestLoginStates.HAS_CROSS_DOMAIN_ORIG_URL )
            {
                currentRequest.checkHasAccessToOrigRequest();
                currentRequest.setRedirectToOrigDestination();

                IAttemptIssueRedirectBehavior redirectBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptIssueRedirectBehavior();
                redirectBehavior.doAttempIssueRedirect( currentRequest.getSsoParameter() );

                // if the redirection worked just return, otherwise go on
                if ( currentRequest.getCurrentState() == RequestLoginStates.NEEDS_TO_BE_REDIRECTED_BACK_TO_ORIG_CROSS_DOMAIN_REQUEST_STATE )
                {
                    result = PTModuleReturnCode.SKIP_TO_DONE;
                    return result;                    
                }
            }
            
            // decide on the overall return code of the request
            currentRequest.declareState();
            // The state machine's code replaces any value result held above; everything below
            // reads only this value.
            result = currentRequest.GetReturnCode();
            // Example: CONTINUE_TO_NEXT_MODULE or SKIP_TO_NEXT_STAGE goes to the final else and is
            // returned as is; any other code, null included, enters this block.
            if ( result != PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE
                     && result != PTModuleReturnCode.SKIP_TO_NEXT_STAGE )
                {
                     // A code whose next stage is ERROR_REPORTING is returned unchanged by the
                     // inner else. A null code, or any other stage, is handled as an
                     // authentication failure.
                     if ( result == null
                         || result.getNextStage() != PTRunnerProcessingStageID.ERROR_REPORTING )
                       {
                            
                    	 		IIsInteractiveAuthACHigherThanRequestedResourceACBehavior isInteractiveAuthACHigherThanRequestedResourceACBehavior = 
                    	 			LoginLifecycle.getInstance().ssoBehaviorFactory.getIsInteractiveAuthACHigherThanRequestedResourceAC();

                    	 		// Only a null code can be rerouted to interactive login. A
                    	 		// non-null failure code skips this block and reaches the exception
                    	 		// below.
                    	 		if ( (result == null) && (isInteractiveAuthACHigherThanRequestedResourceACBehavior.doIsInteractiveAuthACHigherThanRequestedResourceAC(currentRequest.
                                    getSsoParameter())) )
                    	 		{
                    	 		    
                    	 		    
                    	 			    ISSOHttpSession ssoHttpSession = currentRequest.getSsoParameter().getSSOHttpSession();
                    	 			    
                    	 				m_logger.Info( "No authenticators created a user session while in SSO state: "
                    	 						+ ssoHttpSession.getLoginState() 
                    	 						+ " Switching to interactive login. " 
                    	 		                		+ ssoHttpSession.getHttpSessionIDLogMessage());
                    	 				// A request still completing interstitials keeps that
                    	 				// state; any other request moves to
                    	 				// ATTEMPTING_INTERACTIVE_LOGIN before the reroute.
                    	 				if (currentRequest.getCurrentState() != RequestLoginStates.NEED_TO_COMPLETE_INTERSTITIALS) {
                    	 					currentRequest.changeState( RequestLoginStates.ATTEMPTING_INTERACTIVE_LOGIN );
                    	 				}

                    	 				/* re-route to interactive authentication */
                    	 			currentRequest.redirectRequestToInteractiveLogin();

                    	 			IAttemptIssueRedirectBehavior redirectBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptIssueRedirectBehavior();
                    	 			HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
                    	 			String currentRequestURL = headerUtil.getFullRequestURL( request );

                    	 			// A non-empty post_login_redirect_url already present in the
                    	 			// current URL is used as the redirect target instead of the
                    	 			// full current URL. An empty value counts as absent.
                    	 			String preexistingredirect = getRedirectArg(currentRequestURL);
                    	 			if (preexistingredirect != null && !preexistingredirect.equalsIgnoreCase("")) {
                    	 				redirectBehavior.doAttempIssueRedirect( currentRequest.getSsoParameter(),  preexistingredirect);

                    	 			} else {
                    	 				redirectBehavior.doAttempIssueRedirect( currentRequest.getSsoParameter(),  currentRequestURL  );
                    	 			}

                    	 			// Processing ends here once the redirect to interactive login
                    	 			// has been attempted.
                    	 			result = PTModuleReturnCode.SKIP_TO_DONE;
                    	 			return result;                                
                    	 			
                    	 		}

                    	 		// Reached for a non-null failure code, or for a null code when the
                    	 		// behavior reports false.
                    	 		String message = "Access denied to requested resource. No interactive login page is configured for this resource and all integrated authenticators failed. Requested resource: "
                    	 			+ LoginLifecycle.getInstance().getRequestedResourceManager().getOriginalRequestedResource( currentRequest.getSsoParameter() ).getName();
                    	 		m_logger.Warn(message );

                    	 		// neither integrated nor interactive authentication applies: deny access
                    	 		throw new RunnerException( RunnerErrorCode.PRIMARY_AUTHENTICATION_FAILURE, message );
                                    
                       }
                     else
                       {
                    	 // error reporting necessary
                         return result;
                       }
                   
                }
            else {
                // continue with the next module or stage
                return result;
            }  

           
        }
        catch ( RunnerException ex )
        {
            // This also rethrows the PRIMARY_AUTHENTICATION_FAILURE raised above; it must come
            // before the general catch, which swallows exceptions.
            throw ex;        
        } 
        catch ( Exception ex )
        {
            // Other exceptions are logged and swallowed, and the method returns whatever result
            // held when the exception occurred, which may be null.
            m_logger.Error( ex, "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] General error in SHORT CIRCUIT block." );
        }

        return result;
    }

    public String getPhaseName()
    {
        return this.phaseName;
    }

    private String getRedirectArg(String requestURL) {
    	//parse the query string by hand to find the post login redirect parameter
    	int indexOfQuestionMark = requestURL.indexOf("?");
    	if( (indexOfQuestionMark == -1) ) {
    		return null;
    	}
    	String queryString =  requestURL.substring(indexOfQuestionMark+1);
    	String firstPart =  requestURL.substring(0,indexOfQuestionMark);

    	StringTokenizer tok1 = new StringTokenizer(queryString,"&");
    	while (tok1.hasMoreTokens()) {
    		String parval = tok1.nextToken();
    		StringTokenizer tok2 = new StringTokenizer(parval,"=");
    		if (tok2.countTokens()!=2) {
    			continue;
    		}
    		String rparam = tok2.hasMoreTokens()? tok2.nextToken() : null;
    		String rvalue = tok2.hasMoreTokens()? tok2.nextToken(): null;
    		
    		if ( rparam != null && !rparam.equalsIgnoreCase("") ) {
    				if (rparam.equalsIgnoreCase("post_login_redirect_url")) {
    					String encoded = rvalue;
    					//decode the value; keep it as is if decoding is not possible
    					String decoded;
						try {
							// Every JVM supports UTF-8, so the fallback below keeps the raw value
							// only for UnsupportedEncodingException. A malformed escape such as
							// '%zz' throws IllegalArgumentException instead, which reaches the
							// general catch in invokePhase.
							decoded = URLDecoder.decode(encoded,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							decoded = encoded;
						}
    					return decoded;
    				}
    		}
    		
    	}
    	return null;
    }
    
}
