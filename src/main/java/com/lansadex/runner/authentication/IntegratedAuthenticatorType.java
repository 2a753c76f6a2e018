/*
 * Kind of an integrated (non-interactive) authenticator.
 */
package com.lansadex.runner.authentication;

public enum IntegratedAuthenticatorType
{
    SPNEGO
}
