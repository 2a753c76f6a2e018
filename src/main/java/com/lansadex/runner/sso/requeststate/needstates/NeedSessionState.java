/*
 * Entry state for a request carrying no session information, offering two actions: creating a user
 * session from a cookie or query string, and primary authentication. Both work the same way: log a
 * debug line prefixed with strName, then delegate to a behavior object obtained from the
 * LoginLifecycle singleton's behavior factory, handing the state machine along so the behavior can
 * act on it. The behaviors are field initializers, so although they are declared below getName
 * they are fetched during construction by the implicit no-argument constructor, before any method
 * can run.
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
 * Entry state - request has no session info
 * 
 */
public class NeedSessionState extends ARequestLoginState
{

    /**
     * @uml.property name="m_logger"
     * @uml.associationEnd
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);

    /**
     * @uml.property name="strName"
     */
    public static final String strName = "NeedSessionState";

    public String getName()
    {
        return strName;
    }

    /**
     * @uml.property  name="createUserSessionFromCookieOrQueryStringBehavior"
     * @uml.associationEnd  
     */
    private ICreateUserSessionFromCookieOrQueryStringBehavior createUserSessionFromCookieOrQueryStringBehavior =
        LoginLifecycle.getInstance().ssoBehaviorFactory.getCreateUserSessionFromCookieOrQueryStringBehavior();

    /**
     * @uml.property  name="attemptPrimaryAuthenticationBehavior"
     * @uml.associationEnd  
     */
    private IAttemptPrimaryAuthenticationBehavior attemptPrimaryAuthenticationBehavior = 
            LoginLifecycle.getInstance().ssoBehaviorFactory.getAttemptPrimaryAuthenticationBehavior();

    /**
     * The state machine comes first here but second in the behavior call, and a RunnerException
     * from the behavior is not caught.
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
        // Logs before delegating so the debug trace shows which state attempted session creation.
        m_logger.Debug(strName + ":Attempting to create a user session from a cookie or query string");
        this.createUserSessionFromCookieOrQueryStringBehavior.attemptCreateUserSessionFromCookieOrQueryString(
         ssoRequestParam, _request);
    }
}
