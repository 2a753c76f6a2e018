/*
 * Holds the per-browser SSO state: the active user session, any session parked while an
 * interactive authenticator runs, the originally requested resource or URL, the requested
 * authentication level and the login state, together with locking and logging helpers.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.resource.IRunnerResource;

import java.util.concurrent.locks.ReentrantLock;

public interface ISSOHttpSession
{
    /**
     * Resets all relevant session that reflect the meaning of an existing authentication state
     */
    public void resetEntireSSOState();

    /**
     * Clears only the original request information, a narrower reset than resetEntireSSOState.
     */
    public void resetOriginalRequestedResourceInfo();

    /**
     * For synchronizing custom session usage
     * @return
     */

    public ReentrantLock getSSOSessionLock();

    /**
     * Locks the entire session for use
     */
    public void lock();

    /**
     * Releases what lock() took; pair the two, with unlock in a finally block, so an exception
     * cannot leave the session locked.
     */
    public void unlock();

    public IRunnerResource getOriginalRequestedResource();

    public void setOriginalRequestedResource(IRunnerResource resource);

    /**
     * Holds the request URL saved on a login redirect, kept apart from the resource object handled
     * by the two methods above.
     */
    public String getOriginalRequestedURLFromLoginRedirect();

    public void setOriginalRequestedURLFromLoginRedirect(String requestURL);

    /**
     * Sets the active user session for this browser session
     * @param runnerUserSession
     */
    public void setUserSession(IProxyUserSession runnerUserSession);

    /**
     * Fetch the user session for this browser session
     * @return
     */
    public IProxyUserSession getUserSession();

    /**
     * Contains the userSession instance which had been inserted extemporaneously while one or more
     * interactive authenticators are running and hasn't yet completed
     *
     * null if the validator isn't running an interactive authenticator
     * or if none have run yet
     * @param runnerUserSession
     */
    public void setUserSessionWhileAttemptingInteractive(IProxyUserSession runnerUserSession, ISSORequestResponseParameter ssoParameter);

    public IProxyUserSession getUserSessionWhileAttemptingInteractive() ;

    /**
     * An int level on the same scale as IProxyUserSession.getAuthenticationLevel.
     */
    public int getRequestedAuthenticationLevel();

    public void setRequestedAuthenticationLevel(int authLevel);

    public LoginState getLoginState();

    public void setLoginState(LoginState loginState);

    public void safeLogStateChange(String stateName);

    public void logUserSessionDebugMessage(IProxyUserSession runnerUserSession, String message);

    public String getHttpSessionIDLogMessage();
}
