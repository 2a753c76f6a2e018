/*
 * Entry state for a request that has just come back from interactive login. It supports three
 * actions: creating a user session from a cookie or query string, checking whether the request
 * came from another domain, and primary authentication, each delegated to a behavior object with
 * the state machine passed along. Behaviors come either from the LoginLifecycle singleton's
 * factory through the no-argument constructor or straight from the caller through the
 * three-argument one. Unlike the other states here, its name lives in a mutable public instance
 * field rather than a static constant.
 */
package com.lansadex.runner.sso.requeststate.needstates;

import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.IAttemptPrimaryAuthenticationBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ICheckIsFromCrossDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ICreateUserSessionFromCookieOrQueryStringBehavior;

/**
 * Entry state - request has just returned from interactive login
 * 
 */
public class NeedToProcessLoginRedirectState extends ARequestLoginState
{
    /**
     * @uml.property  name="m_logger"
     * @uml.associationEnd  
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    /**
     * Public and non-final, so changing it changes both getName and the prefix of the debug
     * messages for this instance.
     */
    public String name = "NeedToProcessLoginRedirectState";

    /**
     * @uml.property  name="createUserSessionFromCookieOrQueryStringBehavior"
     * @uml.associationEnd  
     */
    private ICreateUserSessionFromCookieOrQueryStringBehavior createUserSessionFromCookieOrQueryStringBehavior;

    /**
     * @uml.property  name="checkIsFromCrossDomainBehavior"
     * @uml.associationEnd  
     */
    private ICheckIsFromCrossDomainBehavior checkIsFromCrossDomainBehavior;

    /**
     * @uml.property  name="attemptPrimaryAuthenticationBehavior"
     * @uml.associationEnd  
     */
    private IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior;

    /**
     * Fetches all three behaviors from the factory; the logger field initializer also runs at
     * construction, so the lifecycle must be ready.
     */
    public NeedToProcessLoginRedirectState()
    {
        this.createUserSessionFromCookieOrQueryStringBehavior =
            LoginLifecycle.getInstance().ssoBehaviorFactory.getCreateUserSessionFromCookieOrQueryStringBehavior();
        this.checkIsFromCrossDomainBehavior =
            LoginLifecycle.getInstance().ssoBehaviorFactory.getCheckIsFromCrossDomainBehavior();
        this.attemptPrimaryAuthenticationBehavior =
            LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptPrimaryAuthenticationBehavior();
    }

    /**
     * Uses the given behaviors as they are, and nothing checks them for null. The logger field is
     * still read from the lifecycle's SSO config, so the lifecycle is needed even with this
     * constructor.
     */
    public NeedToProcessLoginRedirectState(
        ICreateUserSessionFromCookieOrQueryStringBehavior createUserSessionFromCookieOrQueryStringBehavior,
        ICheckIsFromCrossDomainBehavior checkIsFromCrossDomainBehavior,
        IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior)
    {
        this.createUserSessionFromCookieOrQueryStringBehavior = createUserSessionFromCookieOrQueryStringBehavior;
        this.checkIsFromCrossDomainBehavior = checkIsFromCrossDomainBehavior;
        this.attemptPrimaryAuthenticationBehavior = attemptPrimaryAuthenticationBehavior;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    /**
     * Behavior to create the user session from the cookie or query string.
     */
    @Override
    public void doCreateUserSessionFromCookieOrQueryString(ISSORequestResponseParameter ssoRequestParam,
            IRequestLoginStateMachine _request)
    {
        // The prefix comes from the instance field name, not a constant.
        m_logger.Debug(name + ":Attempting to create a user session from a cookie or query string");
        this.createUserSessionFromCookieOrQueryStringBehavior.attemptCreateUserSessionFromCookieOrQueryString(
         ssoRequestParam, _request);
    }

    /**
     * Behavior to check whether the request is from a different application (cross domain).
     */
    @Override
    public void checkIsCrossDomain(IRequestLoginStateMachine _request, ISSORequestResponseParameter ssoRequestParam)
    {
        // Unlike the other two actions, logs nothing before delegating.
        this.checkIsFromCrossDomainBehavior.checkIsFromCrossDomain(ssoRequestParam, _request);
    }

    /**
     * Behavior to do primary authentication.
     * 
     * @throws RunnerException
     */
    @Override
    public void doPrimaryAuthentication(IRequestLoginStateMachine _request,
            ISSORequestResponseParameter ssoRequestParam) throws RunnerException
    {
        // A RunnerException from the behavior propagates to the caller unchanged.
        m_logger.Debug(name + ":Attempting to do primary authentication");
        this.attemptPrimaryAuthenticationBehavior.doPrimaryAuthentication(ssoRequestParam, _request);
    }

}
