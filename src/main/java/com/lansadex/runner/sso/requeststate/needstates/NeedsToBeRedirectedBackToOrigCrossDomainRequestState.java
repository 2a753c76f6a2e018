/*
 * State for a request that must go back to its original cross-domain destination; its single
 * action reads that URL from the state machine and hands it to a redirect behavior.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ISetRedirectToOrigDestinationBehavior;

/**
 * Request needs to be redirected back to its original cross-domain destination
 * 
 */
public class NeedsToBeRedirectedBackToOrigCrossDomainRequestState extends ARequestLoginState
{

    public String name = "NeedsToBeRedirectedBackToOrigCrossDomainRequestState";

    @Override
    public String getName()
    {
        return name;
    }
    
    /**
     * Static, so it is fetched once when the class is initialized and shared by every instance;
     * the lifecycle's factory must be ready before the class is first used.
     */
    public static final ISetRedirectToOrigDestinationBehavior setRedirectToOrigDestinationBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getSetRedirectToOrigDestinationBehavior();

    @Override
    public void setRedirectToOrigDestination(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam)
    {

        setRedirectToOrigDestinationBehavior.setRedirectToOriginalDestination(ssoRequestParam,
            _request.getCrossDomainOrigReqRedirectURL(), _request);

    }

}
