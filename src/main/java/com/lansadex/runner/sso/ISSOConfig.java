/*
 * Exposes the SSO settings the login code reads: validation switches, cookie lifetimes, access
 * levels, the shared key, portal cookie replication and the WCI token REST callout, plus logger
 * and log-message helpers.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.logging.IAppLogger;

import javax.servlet.http.HttpServletRequest;

public interface ISSOConfig
{
    public IRunnerApplication getApplication();
    public boolean isLoginDomainRedirectEnabled();
    public boolean isPerRequestSSOCookieValidationEnabled();
    public boolean isIPAddressValidationOnRecreateFromSSOCookieEnabled();
    public boolean isPerRequestUserSessionIPAddressValidationEnabled();
    /**
     * Takes the object asking for a logger, so log output can name its source.
     */
    public IAppLogger getLogger(Object _source);
    public String getLogMessageForHttpSessionID(ISSORequestResponseParameter param);
    public String getLogMessageForHttpSessionID(HttpServletRequest _request, ISSOHttpSession _ssoSession);
    public int getSecureAuthenticationLevel();
    public int getMaxAgeLoginRedirectOriginalDestCookie();
    public int getMaxAgeSSOCookie();
    /**
     * Only getPersistentCookieDurationBeforeTimeoutInSeconds states its unit in its name, so check
     * what an implementation returns from the others before converting values.
     */
    public long getSessionDurationBeforeTimeout();
    public int getPersistentCookieDurationBeforeTimeoutInSeconds();
    public String getSharedKey();
    public String getPortalCookieReplicationUrl();
    public int getPortalCookieReplicationTimeout();
    public int getPortalAccessLevel();
    public int getApplicationServerDelegatedAuthenticationAccessLevel();
    boolean isPortalCookieReplicationEnabled();
    boolean isWCITokenRESTCalloutEnabled();
    public String getWCITokenRESTCalloutURL();
}
