/*
 * State for a request that needs a valid session. Its only overridden action is primary
 * authentication, delegated to a behavior that is either fetched from the LoginLifecycle
 * singleton's factory or supplied by the caller.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptPrimaryAuthenticationBehavior;

/**
 * Request needs a valid session before it can proceed.
 * 
 */
public class NeedValidSessionState extends ARequestLoginState
{

    /**
     * @uml.property name="m_logger"
     * @uml.associationEnd
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    /**
     * @uml.property name="strName"
     */
    public static final String strName = "NeedValidSessionState";

    public String getName()
    {
        return strName;
    }

    /**
     * @uml.property name="attemptPrimaryAuthenticationBehavior"
     * @uml.associationEnd
     */
    private IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior = null;

    /**
     * Replaces the null default with the factory's behavior; the logger initializer runs first and
     * also needs the lifecycle.
     */
    public NeedValidSessionState()
    {
        this.attemptPrimaryAuthenticationBehavior =
            LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptPrimaryAuthenticationBehavior();
    }

    /**
     * Stores the supplied behavior as is; if it is null, doPrimaryAuthentication throws
     * NullPointerException on its delegating call.
     */
    public NeedValidSessionState(IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior)
    {
        this.attemptPrimaryAuthenticationBehavior = attemptPrimaryAuthenticationBehavior;
    }

    /**
     * @throws RunnerException
     */
    @Override
    public void doPrimaryAuthentication(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
        throws RunnerException
    {
        // Logs, then passes the request parameter and state machine to the behavior in swapped
        // order, and a RunnerException propagates to the caller.
        m_logger.Debug(strName + ":Attempting to do primary authentication");
        this.attemptPrimaryAuthenticationBehavior.doPrimaryAuthentication(ssoRequestParam, _request);
    }

}
