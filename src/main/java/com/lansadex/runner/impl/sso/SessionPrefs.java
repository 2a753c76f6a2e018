/*
 * Stores session preferences in a synchronized map keyed by the upper-cased name and tracks an
 * estimated size of two bytes per character of name and value. Each write is checked against a
 * per-user limit: 24000 for a null or anonymous session, 200000 otherwise. A name or value can be
 * percent-U encoded through CharsetConverter before storage, and lookups can decode values back.
 * An empty value means removal. A batch add first checks the net size change of the whole batch,
 * then adds each entry through the single add.
 */
package com.lansadex.runner.impl.sso;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.transformers.CharsetConverter;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SessionPrefs implements ISessionPrefs
{
	protected IRunnerApplication getApplication()
	{
		return ApplicationService.getInstance();		
	}
	
	
	protected IAppLogger getLogger()
	{
		return getApplication().getLogger(AppLoggingComponent.LOGGER_OTHER, this);
	}	
	
	/** 
	 * Hold on to the preferences
	 */
	private Map<String,String> m_mapSessionPrefs = new Hashtable<String,String>();
	
	/** 
	 * Current Size, starts at 0 and is checked against the session prefs limit.
	 * Only active preference names and values incremented the session prefs size.
	 * 
	 */
	private int m_iSessionPrefsSize = 0;
	
	/**
	 *  Session prefs limit of a guest user
	 */
	
	private static final int iGuestUserSessionPrefsDefaultLimit = 24000;
	
	/**
	 *  This variable is only used when the session is null
	 */
	private static final String strDefaultUsername = "Anonymous";
	
	/**
	 * A null value, null name or empty name returns true and stores nothing. An empty value
	 * removes the entry and also returns true.
	 */
	@Override
	public boolean AddSessionPreference(
			IProxyUserSession session, 
			String strSessionPreference, String strValue, boolean bCSPEncode) 
	{
		//allow the API to degrade gracefully
		if(null == strSessionPreference || null == strValue || 0 == strSessionPreference.length())
			return true;
		
		if(0 == strValue.length())
		{
			RemoveSessionPreference(session,strSessionPreference, bCSPEncode);
			return true;
		}
		
		if(bCSPEncode)
		{
			strSessionPreference = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strSessionPreference);
			strValue = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strValue);
		}
				
		// The lookup, limit check, put and size update run under one lock, so two concurrent adds
		// cannot both pass the check on the same size.
		synchronized(m_mapSessionPrefs)
		{
		String strCurrentPrefValue = m_mapSessionPrefs.get(strSessionPreference.toUpperCase());
		
		// Example: a new name "AB" with value "xyz" adds 3*2 + 2*2 = 10. Replacing "xyz" with
		// "hello" adds -6 + 10 = 4, because the name is counted only when the entry is new.
		int iThisPrefMemoryUsage = 0;
		if(strCurrentPrefValue != null)
			iThisPrefMemoryUsage -= (strCurrentPrefValue.length() * 2);
		iThisPrefMemoryUsage += (strValue.length() * 2);
		if(strCurrentPrefValue == null)
			iThisPrefMemoryUsage += (strSessionPreference.length() * 2);
		
		//Prevent users from going past session prefs limit
		if(m_iSessionPrefsSize + iThisPrefMemoryUsage > GetSessionPrefsLimit(session))
		{
			// On failure it logs and returns false, and the map and size are left as they were.
			getLogger().Warn("Not setting session preference " + strSessionPreference + ", since the user " + GetUsername(session) + " has already went past the session prefs limit. "
										+ "Session prefs limit can be increased in mainconfig.xml, under runnerprefs:session category.");
			return false;
		}
		
			m_mapSessionPrefs.put(strSessionPreference.toUpperCase(),strValue);
			m_iSessionPrefsSize += iThisPrefMemoryUsage;
		}
		
		return true;
	}

	/**
	 * With bCSPEncode set, the caller's array is overwritten in place with the encoded names and
	 * values.
	 */
	@Override
	public boolean AddSessionPreferences(
			IProxyUserSession session,
			String[][] arrPrefNameValues,
			boolean bCSPEncode) 
	{
		//Only CSPEncode if required.
		if(bCSPEncode)
		{
			for(int i=0;i<arrPrefNameValues.length;i++)
			{
				String strPrefName = arrPrefNameValues[i][0];
				String strPrefValue = arrPrefNameValues[i][1];
				if(null != strPrefName)
				{
					strPrefName = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strPrefName);
				}
				if(null != strPrefValue)
				{
					strPrefValue = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strPrefValue);
				}
				arrPrefNameValues[i][0] = strPrefName;
				arrPrefNameValues[i][1] = strPrefValue;
			}
		}
	
		int iPrefMemoryUsage = 0;		
		// Each entry is measured against the map as it stands, not against earlier entries in the
		// same array. Rows with a null or empty name are skipped.
		for(int i=0;i<arrPrefNameValues.length;i++)
		{
			String strPrefName = arrPrefNameValues[i][0];
			String strPrefValue = arrPrefNameValues[i][1];
			String strCurrentPrefValue; 
			
			if(strPrefName == null || strPrefName.length()<=0)
				continue;
			strCurrentPrefValue = m_mapSessionPrefs.get(strPrefName.toUpperCase());
				
			if(strCurrentPrefValue != null)
			{
				iPrefMemoryUsage -= (strCurrentPrefValue.length() * 2);
			}
				
			// A null or empty value counts as a removal, which frees the old value and, for an
			// existing entry, its name.
			if(strPrefValue == null || strPrefValue.length() == 0)
			{
				if(strCurrentPrefValue != null)
					iPrefMemoryUsage -= (strPrefName.length() * 2);
			}
			else
			{
				iPrefMemoryUsage += (strPrefValue.length() * 2);
				if(strCurrentPrefValue == null)
					iPrefMemoryUsage += (strPrefName.length() * 2);
			}
		}
				
		//Prevent users from going past session prefs limit
		if(m_iSessionPrefsSize + iPrefMemoryUsage > GetSessionPrefsLimit(session))
		{
			getLogger().Warn("Not setting session preferences, since the user " + GetUsername(session) + " has already went past the session prefs limit. "
												+ "Session prefs limit can be increased in mainconfig.xml, under runnerprefs:session category.");
			return false;
		}
		
		for(int i=0;i<arrPrefNameValues.length;i++)
		{
			String strPrefName = arrPrefNameValues[i][0];
			String strPrefValue = arrPrefNameValues[i][1];
			if(strPrefName!=null)
				AddSessionPreference(session, strPrefName.toUpperCase(), strPrefValue, false);
		}
		
		return true;
	}
	
	
	
	/**
	 * Removing an absent name changes nothing. The size falls by twice the combined length of the
	 * name (after any encoding) and the removed value.
	 */
	public void RemoveSessionPreference(IProxyUserSession session, String strSessionPreference, boolean bCSPEncode) 
	{	
		//allow the API to degrade gracefully
		if(null == strSessionPreference || 0 == strSessionPreference.length())
			return;
		
		//Only CSPEncode if required.
		if(bCSPEncode)
		{
			strSessionPreference = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strSessionPreference);
		}
		
		String strPrefValue = null;
		
		//Lock the map during the whole lookup and removal.
		synchronized(m_mapSessionPrefs)
		{
			String strUpperCaseSessionPreference = strSessionPreference.toUpperCase();
			
			strPrefValue = m_mapSessionPrefs.get(strUpperCaseSessionPreference);
			m_mapSessionPrefs.remove(strUpperCaseSessionPreference);
		
		if(strPrefValue != null)
		{
			int lPrefNameValueSize = (strSessionPreference.length() * 2) + (strPrefValue.length() * 2); 
			m_iSessionPrefsSize -= lPrefNameValueSize;
		}
		}
	}

	public String[][] LookupSessionPreferences(
			IProxyUserSession session,
			List<String> strPreferenceNames) 
	{
		return LookupSessionPreferences(session, strPreferenceNames, false);
	}
	
	@Override
	public String[][] LookupSessionPreferences(
			IProxyUserSession session,
			List<String> strPreferenceNames, boolean bCSPEncode) 
	{
		//Values are CSPDecoded exactly when names are CSPEncoded.
		return LookupSessionPreferences(session, strPreferenceNames, bCSPEncode, bCSPEncode);
	}

	/**
	 * The preference names will be CSP encoded if bCSPEncode is set to true.
	 * The preference values will be CSP decoded before returning if bCSPDecode is set to true.
	 */
	@Override
	public String[][] LookupSessionPreferences(
			IProxyUserSession session,
			List<String> strPreferenceNames,
			boolean bCSPEncode,
			boolean bCSPDecode)
	{
		//allow the API to degrade gracefully
		if(null == strPreferenceNames || strPreferenceNames.isEmpty())
		{
			return null;
		}
		
		int iNumPreferences = strPreferenceNames.size();
		// Row 0 holds the names (encoded when asked) and row 1 the matching values. A missing
		// preference or a null name leaves its value as null.
		String[][] arrPrefValues = new String[2][iNumPreferences];
		
		synchronized(m_mapSessionPrefs)
		{
			for(int i=0;i<iNumPreferences;i++)
			{
				String strPrefName = strPreferenceNames.get(i);
				String strEncodedPrefName;
				if(bCSPEncode)
				{
					strEncodedPrefName = CharsetConverter.GetInstance(getApplication()).WSTR2PercentU(strPrefName);
				}
				else
				{
					strEncodedPrefName = strPrefName;
				}
				
				arrPrefValues[0][i] = strEncodedPrefName;
				if(null != strEncodedPrefName)
				{
					String strPrefValue = m_mapSessionPrefs.get(strEncodedPrefName.toUpperCase());
					if(bCSPDecode && strPrefValue != null)
					{
						// The builder starts at twice the stored length, and PercentUtoBSTR writes
						// the decoded value into it.
						XPStringBuilder sbResult = new XPStringBuilder(strPrefValue.length()*2);
						CharsetConverter.GetInstance(getApplication()).PercentUtoBSTR(strPrefValue,sbResult);
						arrPrefValues[1][i] = sbResult.toString();
					}
					else
					{
						arrPrefValues[1][i] = strPrefValue;
					}
				}
			}
		}
		
		return arrPrefValues;
	}

	@Override
	public String[][] LookupSessionPreference(
			IProxyUserSession session,
			String strSessionPreferenceName, boolean bCSPEncode) 
	{
		// Wraps the single name in a list, so the result is a 2x1 array: the name in row 0, the
		// value in row 1.
		List<String> strPrefNames = new LinkedList<String>();
		strPrefNames.add(strSessionPreferenceName);
		return LookupSessionPreferences(session,strPrefNames, bCSPEncode);
	}

	/** Return the session prefs limit of the session's user; guest users
	 * get the guest limit.
	 */
	private int GetSessionPrefsLimit(IProxyUserSession session)
	{
		// A null session is treated as a guest.
		if (null == session) {
			return iGuestUserSessionPrefsDefaultLimit;
		}
		int iSessionPrefsLimit = 0;
		try {
			if (session.isAnonymous())
			{
				iSessionPrefsLimit = iGuestUserSessionPrefsDefaultLimit;
			}
			else
			{
				iSessionPrefsLimit = 200000;
			}
		} catch (Exception e) {
			// If isAnonymous throws, the guest limit is used, so an error never grants the larger
			// limit.
			iSessionPrefsLimit = iGuestUserSessionPrefsDefaultLimit;
		}
		return iSessionPrefsLimit;
	}

	/**
	 * 
	 * @return username
	 */
	private String GetUsername(IProxyUserSession session)
	{
		// The default name is used only in the limit warning when no session is given.
		if (null == session) {
			return strDefaultUsername;
		}
		return session.getUsername();
	}

}
