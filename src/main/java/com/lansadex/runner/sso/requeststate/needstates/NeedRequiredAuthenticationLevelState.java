/*
 * Represents a request whose authentication level does not match the required level, and hands its
 * two actions to behavior objects taken from the LoginLifecycle singleton's behavior factory. The
 * logger and both behaviors are field initializers, so they are fetched when the state is
 * constructed, and the lifecycle's SSO config and factory must already be available then. Each
 * action logs a debug line prefixed with strName and then delegates, passing the request state
 * machine along so the behavior can act on it.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptPrimaryAuthenticationBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ICreateUserSessionFromCookieOrQueryStringBehavior;

/**
 * Request is out of conformance with the required authentication level
 * 
 */
public class NeedRequiredAuthenticationLevelState extends ARequestLoginState
{
    /**
     * @uml.property name="m_logger"
     * @uml.associationEnd
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    /**
     * @uml.property name="attemptPrimaryAuthenticationBehavior"
     * @uml.associationEnd
     */
    private IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptPrimaryAuthenticationBehavior();

    /**
     * @uml.property name="createUserSessionFromCookieOrQueryStringBehavior"
     * @uml.associationEnd
     */
    private ICreateUserSessionFromCookieOrQueryStringBehavior createUserSessionFromCookieOrQueryStringBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getCreateUserSessionFromCookieOrQueryStringBehavior();

    public NeedRequiredAuthenticationLevelState()
    {

    }

    /**
     * @uml.property name="strName"
     */
    public static final String strName = "NeedRequiredAuthenticationLevelState";

    public String getName()
    {
        return strName;
    }
    
    /**
     * The argument order flips here: the behavior receives ssoRequestParam first, then the state
     * machine, and any RunnerException it throws propagates to the caller.
     */
    @Override
    public void doPrimaryAuthentication(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam) throws RunnerException
    {
        m_logger.Debug(strName + ":Attempting to do primary authentication"); 
        this.attemptPrimaryAuthenticationBehavior.doPrimaryAuthentication(ssoRequestParam,_request);            
    }
    /**
     * Behavior to create the user session from the cookie or query string.
     */

    @Override
    public void doCreateUserSessionFromCookieOrQueryString(ISSORequestResponseParameter ssoRequestParam,
            IRequestLoginStateMachine _request)
    {
        m_logger.Debug(strName + ":Attempting to create a user session from a cookie or query string");
        // Delegates with the parameters swapped into the behavior's order, request parameter first
        // and state machine second.
        this.createUserSessionFromCookieOrQueryStringBehavior.attemptCreateUserSessionFromCookieOrQueryString(
            ssoRequestParam, _request);
    }

}
