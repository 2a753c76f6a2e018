package com.lansadex.runner.sso.logintoken.impl;

import com.lansadex.openfoundation.security.XPMACGenerator;
import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.runner.sso.logintoken.ILoginTokenProcessor;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenRefreshException;

/**
 *
 * Abstract base class for login token processors. It holds the MAC seed and
 * periodically re-creates the MAC generator used to sign and verify tokens.
 */
public abstract class ALoginTokenProcessor implements ILoginTokenProcessor
{
	// the interval in milliseconds at which the keys will be regenerated
	private static long _KEY_REFRESH_INTERVAL 	= 300000;

	// the time at which the keys were last set
	private XPDateTime m_dtLastKeySet;

	// XPMACGenerator used to generate digital signatures for login tokens
	protected XPMACGenerator m_MACGen;

	protected String macSeed;

	protected void init(String macSeed)
	{
		m_dtLastKeySet = new XPDateTime(0);
		this.macSeed = macSeed;
	}

	protected String getMacSeed()
	{
		return this.macSeed;
	}

	/**
	 * Checks if the MAC digital signature keys used to generate/verify an ALI
	 * login token need to be refreshed
	 */
	protected boolean keysNeedRefresh(XPDateTime dtNow)
	{
		return dtNow.GetTimeInMilliSeconds() > m_dtLastKeySet.GetTimeInMilliSeconds() + _KEY_REFRESH_INTERVAL;
	}

	/**
	 * Re-initializes the MAC generator component for ALI Login Token processing
	 *
	 * @throws LoginTokenRefreshException if the seed is NULL or the generator cannot be created
	 */
	protected void refresh() throws LoginTokenRefreshException
	{
		if(this.macSeed == null)
		{
			throw new LoginTokenRefreshException("Attempting to refresh token keys with a NULL seed value");
		}
		m_dtLastKeySet = new XPDateTime();
		if(m_dtLastKeySet == null)
		{
			throw new LoginTokenRefreshException("XPDateTime() returned a NULL value");
		}
		m_MACGen = new XPMACGenerator();
		if(m_MACGen == null)
		{
			throw new LoginTokenRefreshException("unable to create a XPMACGenerator object");
		}
		m_MACGen.InitializeMACGenerator(this.macSeed);

	}

}
