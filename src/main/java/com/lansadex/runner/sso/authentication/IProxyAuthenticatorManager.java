/*
 * Maps a configured proxy authenticator description to the integrated authenticator object that
 * carries out its authentication.
 */
package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.authentication.IIntegratedAuthenticator;

public abstract interface IProxyAuthenticatorManager
{
  public abstract IIntegratedAuthenticator getIntegratedAuthenticator(IProxyAuthenticator authenticator);
}
