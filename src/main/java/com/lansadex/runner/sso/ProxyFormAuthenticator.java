/*
 * Provides one always-enabled, interactive form authenticator, reached through get(), with a fixed
 * name, description and level.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.sso.authentication.IProxyAuthenticator;

/**
 * Default forms-based IProxyAuthenticator to support Runner .
 */
public class ProxyFormAuthenticator implements IProxyAuthenticator
{
	/**
	 * Created on the first get() call and reused after that; the private constructor keeps other
	 * code from making more.
	 */
	private static ProxyFormAuthenticator g_this = null;

	public int getAuthenticationLevel()
	{
		// Always 2; no setting changes this level.
		return 2;
	}

	/**
	 * @see IProxyAuthenticator#getDescription()
	 */
	public String getDescription()
	{
		return "Default Form Authenticator";
	}

	/**
	 * @see IProxyAuthenticator#getIntegratedAuthenticatorClassName()
	 */
	public String getIntegratedAuthenticatorClassName()
	{
		// Returns null, so callers must handle having no integrated authenticator class.
		return null;
	}

	/**
	 * @see IProxyAuthenticator#getName()
	 */
	public String getName()
	{
		return "Form Authenticator";

	}

	/**
	 * @see IProxyAuthenticator#isEnabled()
	 */
	public boolean isEnabled()
	{
		return true;
	}

	/**
	 * @see IProxyAuthenticator#isInteractiveAuthenticator()
	 */
	public boolean isInteractiveAuthenticator()
	{
		return true;
	}

	public static IProxyAuthenticator get()
	{
		if (g_this == null) g_this = new ProxyFormAuthenticator();
		return g_this;
	}

	private ProxyFormAuthenticator()
	{
	}
}
