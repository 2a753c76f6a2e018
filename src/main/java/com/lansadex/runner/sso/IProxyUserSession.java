/*
 * Represents one user's state across the proxy: who they are, how strongly they authenticated, and
 * the cookie and property data kept for them. The cookie store is one map in which each
 * authenticator keeps its own entries, and the resize page and relay values are read and written
 * with a PageletRequest.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.pagelets.PageletRequest;

import java.util.Hashtable;
import java.util.Map;

public interface IProxyUserSession
{
    /**
     * A shared lookup name; as a constant on the interface, every implementation and caller sees
     * the same string.
     */
    public static final String LAST_USED_LOOKUP_KEY = "last:used";

    /**
     * Fetch the IRunnerIdentity who owns this session.
     * @return the IRunnerIdentity with which this UserSession is associated.
     */
    IRunnerIdentity getRunnerIdentity();

    /**
     * Check to see whether this session is for an anonymous user session.
     * @return true if we believe this session to be for an anonymous user,
     *         false otherwise.
     */
    boolean isAnonymous();

    /**
     * Gets the UserName
     * @return user name
     */
    String getUsername();

    /**
     * Gets the IP Address
     * @return
     */
    String getIPAddress();

    /**
     * Gets the authentication level
     * @return
     */
    int getAuthenticationLevel();

    /**
     * Gets the session timeout duration in milliseconds.
     * @return Session timeout in milliseconds.
     */
    long getSessionTimeoutMillis();

    /**
     * Gets the SSO cookie value
     * @return SSO cookie value
     */
    String getSSOCookieValue();

  /**
   * Sets the SSO cookie value
   * @param value SSO cookie value
   */
    void setSSOCookieValue(String value);

    /**
     * Gets the cookie store. Each IProxyAuthenticator
     * can store data in its own unique name in this space
     * @return
     */
    Map<Object, Object> getCookieStore();

    /**
     * Sets the cookie store instance
     * @param store
     */
    void setCookieStore(Map<Object, Object> store);

    /**
     * This method and addFirstSuccessfulAccess work by authentication level, an int of the kind
     * getAuthenticationLevel returns.
     */
    boolean checkFirstSuccessfulAccess(int level);

    void addFirstSuccessfulAccess(int level);

    /**
     * Each value is an Object array, so readers must know the layout stored under each key.
     */
    Hashtable<String, Object[]> getProperties();


    /**
     * These accessors take the PageletRequest, so their values may be tied to a pagelet request
     * rather than to the whole session.
     */
    public String getResizePage(PageletRequest req);
    public void setResizePage(String page, PageletRequest req);

    public void setRelay(String relay, PageletRequest req);
    public String getRelay(PageletRequest req);



}
