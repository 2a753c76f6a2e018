/*
 * Names (and default values) of the HTTP headers the login resource's pages and the proxy exchange
 * during interactive login: the login page answers the authenticated username (and optionally an
 * authentication source), the interstitial pages answer their completion, and the proxy sends the
 * last login error to the login page.
 */
package com.lansadex.runner.sso.interactive;

public final class LoginPageHeader
{
    public static final String LOGIN_HEADER_USERNAME = "X-Login-Username";
    public static final String LOGIN_HEADER_PORTAL_AUTHENTICATION_SOURCE = "X-Login-Authentication-Source";
    /** No source by default, so the username stays as the login page answered it. */
    public static final String LOGIN_HEADER_VALUE_PORTAL_AUTHENTICATION_SOURCE_DEFAULT = "";
    public static final String PORTAL_AUTHENTICATION_SOURCE_SEPARATOR = "\\";
    public static final String PRE_INTERSTITIAL_HEADER_INDICATE_COMPLETE = "X-Login-Pre-Interstitial-Complete";
    public static final String POST_INTERSTITIAL_HEADER_INDICATE_COMPLETE = "X-Login-Post-Interstitial-Complete";
    public static final String ERROR_HEADER_LAST_ERROR_MESSAGE = "X-Login-Last-Error-Message";

    private LoginPageHeader()
    {
    }
}
