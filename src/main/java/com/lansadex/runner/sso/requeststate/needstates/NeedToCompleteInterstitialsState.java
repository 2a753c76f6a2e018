/*
 * State for a request that still has interstitials to complete. Its one overridden action sends
 * the request to interactive login through a behavior obtained from the LoginLifecycle singleton's
 * behavior factory when the state is constructed, and every other action is inherited from
 * ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IRedirectRequestToInteractiveLoginBehavior;

/**
 * Request still has interstitials to complete
 * 
 */
public class NeedToCompleteInterstitialsState extends ARequestLoginState
{

    /**
     * @uml.property  name="m_logger"
     * @uml.associationEnd  
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    /**
     * @uml.property  name="strName"
     */
    public static final String strName = "NeedToCompleteInterstitialsState";

    /**
     * Returns the constant strName shared by all instances.
     */
    public String getName()
    {
        return strName;
    }

    /**
     * @uml.property  name="redirectRequestToInteractiveLoginBehavior"
     * @uml.associationEnd  
     */
    private IRedirectRequestToInteractiveLoginBehavior redirectRequestToInteractiveLoginBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getRedirectRequestToInteractiveLoginBehavior();

    /**
     * Behavior to redirect to the interactive login for authentication.
     */
    @Override
    public void redirectRequestToInteractiveLogin(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam)
    {
        // Delegates directly without a debug line, swapping the argument order to request
        // parameter first and state machine second, as the behavior expects.
        this.redirectRequestToInteractiveLoginBehavior.redirectRequestToInteractiveLogin(ssoRequestParam,
         _request);
    }
}
