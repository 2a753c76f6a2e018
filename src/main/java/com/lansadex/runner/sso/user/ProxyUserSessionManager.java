/*
 * Builds proxy user sessions and the SSO cookie that carries them. The cookie value is
 * base64url("user|level|ip|expiryMillis") + "." + an HMAC-SHA256 of that text, keyed with the SSO
 * shared key (or a random per-process key when none is configured), so a session can be rebuilt
 * from a cookie or the SSO query parameter only when the value was issued here and has not
 * expired.
 */
package com.lansadex.runner.sso.user;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.impl.sso.ProxyUserSession;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ProxyUserSessionManager implements IProxyUserSessionManager
{
    public static final String SSO_COOKIE_NAME = "PTSSOCOOKIE";
    public static final String PERSISTED_SSO_COOKIE_NAME = "PTSSOPERSISTEDCOOKIE";
    public static final String SSO_COOKIE_QUERY_STRING_PARAM = "ptssocookie";

    private static final byte[] RANDOM_KEY = new byte[32];
    static
    {
        new SecureRandom().nextBytes(RANDOM_KEY);
    }

    protected ISSOConfig ssoConfig;
    protected IAppLogger logger;

    public ProxyUserSessionManager(ISSOConfig ssoConfigParam)
    {
        ssoConfig = ssoConfigParam;
        logger = ssoConfig.getLogger(this);
    }

    public IProxyUserSession createUserSessionFromIdentity(IRunnerIdentity identity, String ipAddress, int authLevel)
    {
        long duration = ssoConfig.getSessionDurationBeforeTimeout();
        return new ProxyUserSession(identity, ipAddress, authLevel, duration > 0 ? System.currentTimeMillis() + duration : 0);
    }

    public IProxyUserSession createUserSessionFromCookie(HttpServletRequest request)
    {
        Cookie[] cookies = request.getCookies();
        if (cookies != null)
            for (String name : new String[] { SSO_COOKIE_NAME, PERSISTED_SSO_COOKIE_NAME })
                for (Cookie cookie : cookies)
                    if (name.equals(cookie.getName()))
                    {
                        IProxyUserSession userSession = decode(request, cookie.getValue());
                        if (userSession != null)
                            return userSession;
                    }
        return null;
    }

    public IProxyUserSession createUserSessionFromQueryString(HttpServletRequest request)
    {
        return decode(request, request.getParameter(SSO_COOKIE_QUERY_STRING_PARAM));
    }

    public Cookie createSSOCookie(HttpServletRequest request, IProxyUserSession userSession)
    {
        return cookie(request, SSO_COOKIE_NAME, encode(userSession.getUsername(), userSession.getAuthenticationLevel(), userSession.getIPAddress()), ssoConfig.getMaxAgeSSOCookie());
    }

    public Cookie createPersistedSSOCookie(HttpServletRequest request, IProxyUserSession userSession)
    {
        return createPersistedSSOCookieForRequest(request, userSession.getUsername(), userSession.getAuthenticationLevel());
    }

    public Cookie createPersistedSSOCookieForRequest(HttpServletRequest request, String id, int authenticatedLevel)
    {
        int maxAge = ssoConfig.getPersistentCookieDurationBeforeTimeoutInSeconds();
        // Without a persistent duration the cookie is only removed from the browser.
        return cookie(request, PERSISTED_SSO_COOKIE_NAME, maxAge > 0 ? encode(id, authenticatedLevel, request.getRemoteAddr()) : "", maxAge > 0 ? maxAge : 0);
    }

    public String createEncodedSSOCookieQueryStringParam(IProxyUserSession userSession)
    {
        return SSO_COOKIE_QUERY_STRING_PARAM + "=" + encode(userSession.getUsername(), userSession.getAuthenticationLevel(), userSession.getIPAddress());
    }

    public String removeSSOCookieQueryStringParameter(final String queryString)
    {
        if (queryString == null)
            return null;
        String result = queryString.replaceAll("(?<=[?&])" + SSO_COOKIE_QUERY_STRING_PARAM + "=[^&#]*&?", "");
        return result.endsWith("?") || result.endsWith("&") ? result.substring(0, result.length() - 1) : result;
    }

    protected Cookie cookie(HttpServletRequest request, String name, String value, int maxAge)
    {
        Cookie cookie = new Cookie(name, value);
        String path = request.getContextPath();
        cookie.setPath(path == null || path.length() == 0 ? "/" : path);
        cookie.setMaxAge(maxAge);
        cookie.setHttpOnly(true);
        cookie.setSecure(request.isSecure());
        return cookie;
    }

    protected String encode(String username, int level, String ipAddress)
    {
        long lifetime = Math.max(ssoConfig.getMaxAgeSSOCookie(), ssoConfig.getPersistentCookieDurationBeforeTimeoutInSeconds()) * 1000L;
        if (lifetime <= 0)
            lifetime = ssoConfig.getSessionDurationBeforeTimeout();
        long expiry = lifetime > 0 ? System.currentTimeMillis() + lifetime : Long.MAX_VALUE;
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
            (username + "|" + level + "|" + ipAddress + "|" + expiry).getBytes(StandardCharsets.UTF_8));
        return payload + "." + mac(payload);
    }

    /**
     * Rebuilds the session a cookie value describes, or null when the value is missing, forged,
     * expired or (if so configured) issued to another address.
     */
    protected IProxyUserSession decode(HttpServletRequest request, String value)
    {
        try
        {
            int dot = value == null ? -1 : value.lastIndexOf('.');
            if (dot < 0 || !MessageDigest.isEqual(mac(value.substring(0, dot)).getBytes(StandardCharsets.UTF_8),
                    value.substring(dot + 1).getBytes(StandardCharsets.UTF_8)))
                return null;
            String[] parts = new String(Base64.getUrlDecoder().decode(value.substring(0, dot)), StandardCharsets.UTF_8).split("\\|", -1);
            if (parts.length != 4 || Long.parseLong(parts[3]) <= System.currentTimeMillis())
                return null;
            if (ssoConfig.isIPAddressValidationOnRecreateFromSSOCookieEnabled()
                && !new SSOHttpUtility().equalsIPAddress(parts[2], request.getRemoteAddr()))
            {
                logger.Info("SSO cookie was issued to another IP address: " + parts[2] + " request from: " + request.getRemoteAddr());
                return null;
            }
            IRunnerIdentity identity = "anonymous".equals(parts[0]) ? new RunnerIdentity() : new RunnerIdentity(parts[0]);
            IProxyUserSession userSession = createUserSessionFromIdentity(identity, request.getRemoteAddr(), Integer.parseInt(parts[1]));
            userSession.setSSOCookieValue(value);
            return userSession;
        }
        catch (RuntimeException badValue)
        {
            logger.Info("Ignored a malformed SSO cookie value: " + badValue);
            return null;
        }
    }

    protected String mac(String payload)
    {
        try
        {
            String sharedKey = ssoConfig.getSharedKey();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sharedKey != null ? sharedKey.getBytes(StandardCharsets.UTF_8) : RANDOM_KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
