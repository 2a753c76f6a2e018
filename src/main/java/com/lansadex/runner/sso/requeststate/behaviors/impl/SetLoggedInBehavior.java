/*
 * Marks the request's SSO HTTP session as logged in for a given proxy user session, optionally
 * creates the SSO cookies, and records the login with the login tracking service. setLoggedIn runs
 * these steps in a fixed order: session state first, then cookie creation only when addCookie is
 * true, then login tracking, and finally a debug log of which path was taken. All collaborators
 * come from the LoginLifecycle singleton, so it must be set up before this behavior is
 * constructed.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.LoginState;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.ISetLoggedInBehavior;

import javax.servlet.http.Cookie;

/**
 * Behavior implementation for setting logged-in state.
 *
 */
public class SetLoggedInBehavior implements ISetLoggedInBehavior
{
    /**
     * These references are read once, when the object is constructed, and are reused by every call
     * on this instance.
     */
    private RequestedResourceManager requestedResourceManager = LoginLifecycle.getInstance().getRequestedResourceManager();
    private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    private IProxyUserSessionManager userSessionManager = LoginLifecycle.getInstance().getProxyUserSessionManager();

    @Override
    public void setLoggedIn(ISSORequestResponseParameter ssoParameter, IProxyUserSession userSession, boolean addCookie)
    {
        // The HTTP session becomes LOGGED_IN and holds userSession before any cookie is built or
        // the login is tracked.
        loginSetSSOHttpSessionState(ssoParameter, userSession);
        String logMessagePrefix = "Logged in a user. An existing SSO cookie was used.";

        // When addCookie is false, an existing SSO cookie is kept; the only difference on that
        // path is the log prefix.
        if (addCookie)
        {
            logMessagePrefix = "Logged in a user. Add pending for SSO cookie.";
            loginAddSSOCookie(ssoParameter, userSession);
        }

        // Tracking runs on both paths, whether or not new cookies were created.
        loginTrackLogin(ssoParameter, userSession);

        logger.Debug(logMessagePrefix
            + " Set SSO state to: "
            + LoginState.LOGGED_IN
            + " for user: "
            + userSession.getUsername()
            + "  "
            + ssoConfig.getLogMessageForHttpSessionID(ssoParameter));
    }

    /**
     * Sets the non-session-linked flag from the persistent cookie duration: a duration above zero,
     * such as 3600 seconds, makes it true, while zero or a negative value leaves it false. The
     * login is then recorded together with the original requested resource.
     */
    private void loginTrackLogin(ISSORequestResponseParameter ssoParameter, IProxyUserSession userSession)
    {
        ssoConfig.getPersistentCookieDurationBeforeTimeoutInSeconds();
        ILoginTrackingService loginTracker = ssoConfig.getApplication().getLoginTrackingService();
        IRunnerResource originalRequestedResource = requestedResourceManager.getOriginalRequestedResource(ssoParameter);
        boolean nonSessionLinkedCookieEnabled = false;
        if (LoginLifecycle.getInstance().getSsoConfig().getPersistentCookieDurationBeforeTimeoutInSeconds() > 0)
        {
            nonSessionLinkedCookieEnabled = true;
        }
        loginTracker.setLoggedIn(userSession, originalRequestedResource, nonSessionLinkedCookieEnabled);
        loginTracker.addHttpSessionToUser(ssoParameter.getRequest().getSession(), userSession);
    }

    /**
     * Create the session SSO cookie and the persisted SSO cookie and hand both to the intermodule data.
     */
    private void loginAddSSOCookie(ISSORequestResponseParameter ssoParameter, IProxyUserSession userSession)
    {
        // Both cookies are built from the same current request and user session.
        Cookie ssoCookie = userSessionManager.createSSOCookie(ssoParameter.getRequest(), userSession);
        Cookie persistedSSOCookie = userSessionManager.createPersistedSSOCookie(ssoParameter.getRequest(), userSession);

        // The assertions run before anything is written, so if either cookie is null, neither the
        // user session nor the intermodule data is changed.
        RunnerAssert.assertNotNullObject("SSO Cookie from CreateSSOCookie", ssoCookie);
        RunnerAssert.assertNotNullObject("PERSISTED SSO Cookie from createPersistedSSOCookie", persistedSSOCookie);

        // The user session keeps the same value that the outgoing session cookie carries.
        userSession.setSSOCookieValue(ssoCookie.getValue());
        IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
        // The cookies are only handed to the intermodule data here; this method does not write
        // them to the response.
        intermoduleData.setSSOCookie(ssoCookie);
        intermoduleData.setPersistedSSOCookie(persistedSSOCookie);
    }

    /**
     * Apply login state to user's session
     */
    private void loginSetSSOHttpSessionState(ISSORequestResponseParameter ssoParameter, IProxyUserSession userSession)
    {
        // The cast requires that the session object is an SSOHttpSession; any other type throws
        // ClassCastException.
        SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter.getSSOHttpSession();
        ssoHttpSession.setLoginState(LoginState.LOGGED_IN);

        // Add in information in session so user/group info is accessible
        ssoHttpSession.setUserSession(userSession);

        // Clear object that keeps track of user session while logging in.
        ssoHttpSession.setUserSessionWhileAttemptingInteractive(null, ssoParameter);
    }

}
