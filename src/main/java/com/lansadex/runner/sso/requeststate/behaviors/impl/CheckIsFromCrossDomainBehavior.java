/*
 * Moves the login state machine to HAS_CROSS_DOMAIN_ORIG_URL when the SSO HTTP session holds an
 * original URL from a login-domain redirect. It does nothing unless login domain redirects are
 * enabled in the SSO config.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSOHttpSession;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;

public class CheckIsFromCrossDomainBehavior implements ICheckIsFromCrossDomainBehavior {

    //  ------------------------------------------------------------------------------------------
    //  protected fields
    //  ------------------------------------------------------------------------------------------
    protected IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    protected ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    
    //  ------------------------------------------------------------------------------------------
    //  public functions
    //  ------------------------------------------------------------------------------------------
    @Override
    public void checkIsFromCrossDomain(ISSORequestResponseParameter ssoParameter,IRequestLoginStateMachine stateMachine)
    {
        if( ssoConfig.isLoginDomainRedirectEnabled() )
        {        
            ISSOHttpSession ssoHttpSession = ssoParameter.getSSOHttpSession();
            String redirectURL = ssoHttpSession.getOriginalRequestedURLFromLoginRedirect();

            // A null URL means no login-domain redirect URL was recorded on the session, so the
            // state machine is left in its current state for other behaviors.
            if(redirectURL != null)
            {
                // The URL is stored on the state machine before changeState, so it is already
                // available when the new state is entered.
                stateMachine.setCrossDomainOrigReqRedirectURL(redirectURL);
                stateMachine.changeState( RequestLoginStates.HAS_CROSS_DOMAIN_ORIG_URL );
            }
        }
    }
}
