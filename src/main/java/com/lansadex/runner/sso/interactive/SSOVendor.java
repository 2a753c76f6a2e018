/*
 * Which kind of login established the user; its name is kept on the HTTP session under
 * InteractiveAuthenticationActionUtility.HTTPSESSION_SSO_VENDOR.
 */
package com.lansadex.runner.sso.interactive;

public enum SSOVendor
{
    INTERACTIVE
}
