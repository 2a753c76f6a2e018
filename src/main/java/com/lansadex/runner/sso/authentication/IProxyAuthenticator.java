/*
 * Describes one configured authenticator: its name and description, whether it is enabled, its
 * numeric authentication level, whether it prompts the user interactively, and the class name of
 * the integrated authenticator that implements it.
 */
package com.lansadex.runner.sso.authentication;

public abstract interface IProxyAuthenticator
{
  public abstract String getName();

  public abstract String getDescription();

  public abstract String getIntegratedAuthenticatorClassName();

  public abstract boolean isEnabled();

  public abstract int getAuthenticationLevel();

  public abstract boolean isInteractiveAuthenticator();
}
