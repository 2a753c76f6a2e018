/*
 * Grants an anonymous login in two situations. When the login-resource behavior reports that the
 * request targets the login resource and the request has no ptssologindomainredirect parameter, it
 * creates an anonymous runner identity and logs it in through the shared ProxyUserLoginManager.
 * Otherwise, or if that login fails, it tries anonymous authentication when the SSO HTTP session
 * is not logged in, holds no original URL from a login redirect and has no user session. Either
 * success returns CONTINUE_TO_NEXT_MODULE. In every other case invokePhase returns null and does
 * not call a later phase itself; RunnerException propagates to the caller.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;
import com.lansadex.runner.sso.LoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IisCurrentRequestedResourceToLoginBehavior;
import com.lansadex.runner.sso.user.ProxyUserLoginManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Authenticates anonymously when the request hits the login resource.
 * 
 * Requests that correspond to the login resource (and are not cross domain
 * redirects) are intercepted and the user is logged in using an anonymous identity.
 * Otherwise, anonymous authentication is attempted for requests that have no
 * logged in user session.
 */
public class AttemptAnonymousAuthenticationPhase implements ILoginPhase
{
    /**
     * Static, so all instances share it; each constructor call replaces it with the logger from
     * the config passed last.
     */
    public static IAppLogger m_logger;

    public AttemptAnonymousAuthenticationPhase(ISSOConfig ssoConfig)
    {
        m_logger = ssoConfig.getLogger( this );
    }

    private final String      phaseName           = "AttemptAnonymousAuthenticationPhase";

    public PTModuleReturnCode invokePhase( HttpServletRequest request,
                    HttpServletResponse response,
                    IIntermoduleData intermoduleData,
                    IRequestLoginStateMachine currentRequest )
                    throws RunnerException
    {
        // The log prefix joins this phase's position in the LoginLifecycle chain with its name,
        // which is what separates the phases' messages.
        m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] invokePhase called." );
        PTModuleReturnCode result = null;

        try
        {
            currentRequest.declareState();
            ISSOHttpSession ssoHttpSession = currentRequest.getSsoParameter().getSSOHttpSession();
            ProxyUserLoginManager proxyUserLoginManager = LoginLifecycle.getInstance().getProxyUserLoginManager();
            
           
            // Only presence matters: any value, even an empty one, marks the request as a cross
            // domain redirect and turns off the login-resource shortcut below.
            boolean isCrossDomainRequest = false;
            Object redirectParameter =  request.getParameter( "ptssologindomainredirect" );            
            if ( redirectParameter != null ) {
                isCrossDomainRequest = true;
            }
            

            IisCurrentRequestedResourceToLoginBehavior isCurrentRequestToLogin = LoginLifecycle.getInstance().ssoBehaviorFactory.getIsCurrentRequestedResourceToLoginBehavior();
            boolean currentResourceIsLogin = isCurrentRequestToLogin.doIsCurrentRequestedResourceToLoginBehavior(currentRequest.getSsoParameter());
            
            
            // Both conditions must hold; a cross domain redirect that targets the login resource
            // skips this block and falls through to the session checks.
            if (currentResourceIsLogin && !isCrossDomainRequest)
            {
                m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] Detected Login Resource" );
                IAuthenticationService authenticationService = ApplicationService.getInstance().getAuthenticationService();
                IRunnerIdentity identity = authenticationService.createAnonymousRunnerIdentity();
                // A false result does not end the phase: it is logged, and control falls through
                // to the general anonymous attempt below.
                if (proxyUserLoginManager.attemptLoginFromIdentity( currentRequest.getSsoParameter(), identity, 0 ) )
                {
                    m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] Granted anonymous session for Login Resource" );
                    result = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
                    return result;
                } else {
                    m_logger.Debug( "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] Error granting anonymous session for Login Resource" );
                }
            } 
            
            // All three checks must pass. A logged-in state, a pending original URL from a login
            // redirect, or an existing user session each skip anonymous authentication and leave
            // result null.
            if (ssoHttpSession.getLoginState() != LoginState.LOGGED_IN && ssoHttpSession.getOriginalRequestedURLFromLoginRedirect() == null
                            && ssoHttpSession.getUserSession() == null)
            {
                boolean isAnonymousAuth = proxyUserLoginManager.attemptAnonymousAuthentication(currentRequest.getSsoParameter());
                if ( isAnonymousAuth )
                {
                    m_logger.Debug( "SSOLoginModule["
                                    + LoginLifecycle.getInstance().getPhasePosition(this)
                                    + "-"
                                    + this.getPhaseName()
                                    + "] proxyUserLoginManager.attemptAnonymousAuthentication( currentRequest.getSsoParameter() ) was true " );
                    result = PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
                    return result;
                }               
            }
            

            
            currentRequest.getSsoParameter().getIntermoduleData().getCurrentRequestedResource();

        }
        catch ( RunnerException ex )
        {
            // RunnerException is rethrown unchanged before the broader catch below, which would
            // otherwise log and swallow it.
            throw ex;
        }
        catch ( Exception ex )
        {
            // Any other exception is only logged. The method then returns result, which is still
            // null here because every successful path has already returned.
            m_logger.Error( ex, "SSOLoginModule[" + LoginLifecycle.getInstance().getPhasePosition(this) + "-" + this.getPhaseName() + "] General error in SHORT CIRCUIT block." );
        }

        // Null means this phase reached no decision; the caller decides what happens next.
        return result;
    }

    public String getPhaseName()
    {
        return phaseName;
    }
}
