/*
 * Converts between Unicode strings and the %uXXXX escape form used for stored session
 * preferences: characters outside ASCII become %u plus four hex digits.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.logging.AppLoggingComponent;

public class CharsetConverter extends PTRunnerObject
{
	private static CharsetConverter m_instance = null;

	private CharsetConverter(IRunnerApplication application)
	{
		super(application, AppLoggingComponent.LOGGER_TRANSFORMER);
	}

	public static synchronized CharsetConverter GetInstance(IRunnerApplication application)
	{
		if (null == m_instance) m_instance = new CharsetConverter(application);
		return m_instance;
	}

	public String WSTR2PercentU(String s)
	{
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c < 0x80) sb.append(c);
			else sb.append(String.format("%%u%04X", (int) c));
		}
		return sb.toString();
	}

	/** Decodes each %uXXXX escape into its character and appends the result to sbResult. */
	public void PercentUtoBSTR(String s, XPStringBuilder sbResult)
	{
		if (s == null) return;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 5 < s.length() && (s.charAt(i + 1) == 'u' || s.charAt(i + 1) == 'U'))
			{
				try
				{
					sbResult.Append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				}
				catch (NumberFormatException e)
				{
					// not an escape: copied as it is
				}
			}
			sbResult.Append(c);
		}
	}
}
