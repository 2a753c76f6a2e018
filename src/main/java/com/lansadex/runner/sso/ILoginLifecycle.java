/*
 * Joins the SSO configuration, the proxy user session manager and the behaviour factory for the
 * login flow. It also defines the string names used for login cookies, redirect targets and SSO
 * query-string parameters, so every class that reads or writes them shares one spelling.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory;

/**
 * Manages all details about the process of logging into the product.
 * Maintains a reference to the appropriate ISSOBehaviorFactory that controls the flow
 */
public interface ILoginLifecycle {
    /**
     * These names are plain string keys; producers and consumers must use the same constant rather
     * than retyping the literal, or lookups will miss.
     */
    public static final String POST_LOGIN_REDIRECT_URL = "post_login_redirect_url";

    public static final String PTSSOLOGINDOMAINREDIRECT = "ptssologindomainredirect";

    public static final String PORTAL_COOKIE = "portal_cookie";
    public static final String LOGIN_TOKEN = "login_token";
    public static final String IS_REPLICATED = "cookie_has_been_replicated";
    public static final String NO_COOKIE_FOUND_65 = "did_not_find_cookie";
    public static final String NO_COOKIE_FOUND = "did_not_find_token";
    public static final String PORTAL_REMEMBER_ME_COOKIE_NAME = "ptLTCN";

    public static final String REDIRECT_URL_KEY = "redirect_url";
    /**
     * By naming, WCISSO_ACTION_KEY goes with the SSO_ACTION values, and the response query-string
     * parameters go with the WCISSO servlet response values that follow; keep each key and its
     * values together when adding new ones.
     */
    public static final String WCISSO_ACTION_KEY = "sso_action";
    public static final String SSO_ACTION_LOGIN = "login";
    public static final String SSO_ACTION_LOGOUT = "logout";
    public static final String WCISSO_RESPONSE_QS_PARAM = "sso_status";
    public static final String CONTAINER_AUTH_SSO_RESPONSE_QS_PARAM = "container_sso_status";
    public static final String WCISSO_LOGIN_SERVLET_RESPONSE_TOKEN_FOUND = "found_token";
    public static final String WCISSO_LOGIN_SERVLET_RESPONSE_TOKEN_NOT_FOUND = "no_token";
    public static final String WCISSO_LOGIN_SERVLET_RESPONSE_ERROR = "server_error";
    public static final String WCISSO_LOGOUT_SERVLET_RESPONSE_LOGOUTSUCCESS = "sso_logout_success";
    public static final String WCISSO_LOGOUT_SERVLET_RESPONSE_LOGOUTERROR = "sso_logout_error";

    public ISSOConfig getSsoConfig();

    public IProxyUserSessionManager getProxyUserSessionManager();

    public ISSOBehaviorFactory getSSOBehaviorFactory();
}
