/*
 * Builds proxy user sessions from an identity, an incoming cookie or a query string, and turns
 * sessions back into SSO cookies or an encoded query-string parameter.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.authentication.IRunnerIdentity;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Manages proxy user sessions, mapping them to and from RunnerIdentity and HttpSessions
 * Provides caching and consistency into that multi-way mapping
 */
@SuppressWarnings("JavadocReference")
public interface IProxyUserSessionManager
{
    /**
     * authLevel is an int level on the same scale that IProxyUserSession.getAuthenticationLevel
     * reports.
     */
    public IProxyUserSession createUserSessionFromIdentity(IRunnerIdentity identity, String handlerName, int authLevel);
    public IProxyUserSession createUserSessionFromCookie(HttpServletRequest request);
    public IProxyUserSession createUserSessionFromQueryString(HttpServletRequest request);
    public Cookie createSSOCookie(HttpServletRequest request, IProxyUserSession userSession);
    public String createEncodedSSOCookieQueryStringParam(IProxyUserSession userSession);
    /**
     * Counterpart to createEncodedSSOCookieQueryStringParam, for taking that parameter back out of
     * a query string before it is reused.
     */
    public String removeSSOCookieQueryStringParameter(final String queryString);
    public Cookie createPersistedSSOCookie(HttpServletRequest request, IProxyUserSession userSession);
    public Cookie createPersistedSSOCookieForRequest(HttpServletRequest request, String id, int authenticatedLevel);
}
