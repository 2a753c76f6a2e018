/*
 * Outcome of an integrated authenticator run, as the integrated handler records it per session.
 */
package com.lansadex.runner.authentication;

public enum AuthReturnCode
{
    CONTINUE,
    FAIL,
    SUCCESS_COMPLETE,
    SUCCESS_MULTI_STEP,
    FOUND_SPNEGO_AUTHENTICATION_REQUEST,
    FOUND_OBLIX_AUTHENTICATION_REQUEST,
    FOUND_NETEGRITY_AUTHENTICATION_REQUEST
}
