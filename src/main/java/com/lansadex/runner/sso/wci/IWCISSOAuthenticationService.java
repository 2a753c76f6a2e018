/*
 * Handles single sign-on based on a WCI login token. It checks whether a request meets the
 * preconditions, decodes the login token from the request, encrypts and decrypts text with the WCI
 * shared secret key, and reports the isOldWCIPortal65SSO mode. It then registers a security
 * session from a token through the SSO request/response parameter.
 */
package com.lansadex.runner.sso.wci;

import com.lansadex.runner.sso.ISSORequestResponseParameter;

import javax.servlet.http.HttpServletRequest;

public abstract interface IWCISSOAuthenticationService
{
  public abstract boolean checkValidPreconditions(HttpServletRequest request);

  public abstract String getWCISSODecodedLoginToken(HttpServletRequest request);

  public abstract String decryptUsingWCISharedSecretKey(String encryptedText);

  public abstract String encryptUsingWCISharedSecretKey(String plainText);

  public abstract boolean isOldWCIPortal65SSO();

  public abstract void registerSecuritySessionUsingWCIToken(ISSORequestResponseParameter ssoParameter, String token);
}
