/*
 * The login state kept on the HTTP session by SSOHttpSession; no value (null) means the SSO login
 * sequence has not completed for this session.
 */
package com.lansadex.runner.sso;

public enum LoginState
{
    LOGGED_IN
}
