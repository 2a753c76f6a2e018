/*
 * Supplies SSO settings mostly as fixed values, reading only the shared secret from the
 * application's WCI database settings and the token callout URL from EnsembleConfig. The shared
 * secret is cached in a static field, so one lookup serves every instance.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.EnsembleConfig;

public class SSOConfigData
{

    public static final boolean SSO_LOGIN_REDIRECT = true;

    /**
     * Settings key passed to getSettingValue when loading the shared secret; it is a lookup key,
     * not the secret.
     */
    public static final String WCI_DB_MAC_SEED_CONFIG_KEY = "65";

    /**
     * Cookie timeout in seconds
     */
    public static final int SESSION_COOKIE_TIMEOUT = 604800;

    /**
     * 604800 seconds is 7 days (7 × 24 × 3600), the same value the session-linked and portal
     * timeouts use.
     */
    public static final int PERSISTED_COOKIE_TIMEOUT = 604800;

    public static final int PORTAL_COOKIE_TIMEOUNT = 604800;

    /**
     * 1200 seconds, or 20 minutes, returned by getLoginTokenTTLInSeconds.
     */
    public static final int CSP_LOGINTOKEN_TIMEOUT = 1200;

    public static final int PORTAL_ACCESSLEVEL = 10;

    public static final int APPSERVER_ACCESSLEVEL = 1;

    public static final boolean DELEGATE_AUTHENTICATION_TO_APPLICATION_SERVER_DEFAULTVALUE = false;

    public static final String CONTAINER_PROTECTED_URL = "/authenticateWithApplicationServer";

    public static final String SSO_CONFIG_APP_KEY = "SSO_CONFIG_APP_KEY";

    /**
     * 300 seconds is 5 minutes; the SSO cookie default of 31536000 seconds is 365 days.
     */
    public static final int LOGIN_REDIRECT_COOKIE_MAXAGE_DEFAULT = 300;
    public static final int SSO_COOKIE_MAXAGE_DEFAULT = 31536000;

    protected IRunnerApplication application = null;
    /**
     * Static, so the first instance to load it fixes the value for later instances, even ones
     * built with another application.
     */
    protected static String wciTokenMacSeed = null;

    public SSOConfigData(IRunnerApplication applicationParam)
    {
        this.application = applicationParam;
    }

    public String getSharedSecretKey()
    {
        // A null result is not cached, so each call repeats the lookup until a value comes back.
        if (wciTokenMacSeed == null)
        {
            wciTokenMacSeed = application.getWCIDBConfigService().getSettingValue(WCI_DB_MAC_SEED_CONFIG_KEY, null);
        }
        return wciTokenMacSeed;
    }

    public int getSessionLinkedCookieTimeoutValue()
    {
        return SESSION_COOKIE_TIMEOUT;
    }

    public int getPersistedCookieTimeoutValue()
    {
        return PERSISTED_COOKIE_TIMEOUT;
    }

    public String getPortalCookieReplicationUrl()
    {
        return null;
    }

    public int getPortalCookieReplicationTimeout()
    {
        return PORTAL_COOKIE_TIMEOUNT;
    }

    public boolean getPortalCookieReplicationEnabled()
    {
        return false;
    }

    public boolean isWCITokenRESTCalloutEnabled()
    {
        String val = EnsembleConfig.instance().getPortalUserMappingUrl();
        // An unset URL and an empty URL both count as disabled.
        return val != null && val.length() > 0;
    }

    public String getWCITokenRESTCalloutURL()
    {
        return EnsembleConfig.instance().getPortalUserMappingUrl();
    }

    public int getLoginTokenTTLInSeconds()
    {
        return CSP_LOGINTOKEN_TIMEOUT;
    }

    public int getPortalCookieAccessLevel()
    {
        return PORTAL_ACCESSLEVEL;
    }

    public int getApplicationServerDelegatedAuthenticationAccessLevel()
    {
        return APPSERVER_ACCESSLEVEL;
    }

}
