/*
 * Defines the store of login state that the SSO code consults across requests: which proxy user
 * sessions are logged in and for which resources, whether the post-login interstitial step is
 * done, and which HTTP sessions belong to each user. Login state is keyed by IProxyUserSession,
 * while cookie replication, session preferences and the last authenticator are keyed by username.
 * setLoggedIn and setLoggedOut bracket a user's tracked lifetime, and doUserLogout resets
 * authenticator state before calling setLoggedOut. A final group of key-addressed methods holds
 * SPNEGO usernames and passwords.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Acts as a repository for state about current logins
 */
@SuppressWarnings("JavadocReference")
public interface ILoginTrackingService
{
    /**
     * Flags the user as logged in for the given authentication level
     * @param userSession
     * @param resource
     * @param success
     */
    public void setLoggedIn(IProxyUserSession userSession, IRunnerResource resource, boolean success);

    /**
     * remove the given user session since they logged out
     * @param userSession
     */
    public void setLoggedOut(IProxyUserSession userSession);

    /**
     * Used to determine if a user is still properly logged into the application
     * @param userSession
     * @return
     */
    public boolean isLoggedIn(IProxyUserSession userSession);

    /**
     * Once a user has logged in and the post login redirect page has been processed this should be invoked
     * to flag this fact.
     * @param userSession
     * @param ed Experience definition for the current user
     */
    public void setInterstitialCompleted(IProxyUserSession userSession, IExperienceDefinition ed);

    /**
     * Returns true if the user has successfully navigated the portion of the TABS workflow
     * defined by the provided {@link IExperienceDefinition}
     * @param userSession User whose state is of interest
     * @param ed Experience which defines a portion of the TABS workflow
     * @return
     */
    public boolean getInterstitialCompleted(IProxyUserSession userSession, IExperienceDefinition ed);

    /**
     * Gets the minimum authentication level at which the user has
     * loggedIn and which resource they initially sought access to
     * at that level
     * @param userSession
     * @return
     */
    public List<IRunnerResource> getResourcesAccessed(IProxyUserSession userSession);

    /**
     *
     * @return the total number of users that are considered logged in
     */
    public int getNumberOfLoggedInUsers();

    /**
     * Resets the login state for this user for all authenticators then calls setLoggedOut(userSession)
     * @param us
     * @param req
     */
    public void doUserLogout(IProxyUserSession us, HttpServletRequest req);

    /**
     * Records that the user has replicated cookies to the portal
     * @param username
     * @param milliseconds
     */
    public void userHasReplicatedCookieToPortal(String username, long milliseconds);

    /**
     * Tells whether the user still needs to replicate cookies to the portal
     * @param username
     * @return
     */
    public boolean userNeedsToReplicateCookiesToPortal(String username);

    /**
     * method to store application session preferences of a user $prefs instance in
     * session map
     *
     * @param username
     *            user login name
     * @param prefs
     *            application session preferences for user
     * @return
     */
    public boolean setApplicationSessionPrefsForUser(String username, ISessionPrefs prefs);

    /**
     * Returns the ISessionPrefs instance of the given user
     *
     * @param username
     * @return
     */
    public ISessionPrefs getApplicationSessionPrefsOfGivenUser(String username);

    /**
     * @param userSession
     * @param httpSession
     */
    public void addHttpSessionToUser(HttpSession httpSession, IProxyUserSession userSession);

    /**
     * @param userSession
     * @param httpSession
     */
    public void removeHttpSessionFromUser(HttpSession httpSession, IProxyUserSession userSession);

    /**
     * @param userSession
     */
    public void invalidateAllActiveSessionsForUser(IProxyUserSession userSession);

    /**
     * Returns true if the ILoginTrackingService has a record of the
     * provided proxyUserSession logged in just now
     * @param userSession
     * @return
     */
    public boolean validateSessionTimeout(IProxyUserSession userSession);


    /**
     * Stores a password under a key chosen by the caller; getSpnegoPassword reads it back with the
     * same key, so both sides must build that key the same way.
     */
    public void storeSpnegoPassword(String key, String passwd);
    public String getSpnegoPassword(String key);
    /**
     * Username counterpart of the password pair; storing and reading under one key lets a username
     * and its password be fetched together.
     */
    public void storeSpnegoUsername(String key, String user);
    public String getSpnegoUsername(String key);
    /**
     * Takes both a user session and a key; this is the only method here that links a session to
     * the key-addressed entries above.
     */
    public void logoutUserFromDomain(IProxyUserSession userSession, String key);
    /**
     * Removes, as its name says, the user-and-credential pair held under key, which must match the
     * key given to the store methods.
     */
    public void clearUserAuthPairFromMap(String key);
    /**
     * Looked up by username rather than by session, so it answers per user even when that user has
     * several sessions; the result is the authenticator's name as a string.
     */
    public String getAuthenticatorNameWhichLastLoggedInUser(String username);
}
