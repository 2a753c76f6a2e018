/*
 * Session preferences of a user session; impl.sso.SessionPrefs implements it.
 */
package com.lansadex.runner.sso;

import java.util.List;

public interface ISessionPrefs
{
    boolean AddSessionPreference(IProxyUserSession session, String strSessionPreference, String strValue, boolean bCSPEncode);

    boolean AddSessionPreferences(IProxyUserSession session, String[][] arrPrefNameValues, boolean bCSPEncode);

    void RemoveSessionPreference(IProxyUserSession session, String strSessionPreference, boolean bCSPEncode);

    String[][] LookupSessionPreferences(IProxyUserSession session, List<String> strPreferenceNames);

    String[][] LookupSessionPreferences(IProxyUserSession session, List<String> strPreferenceNames, boolean bCSPEncode);

    String[][] LookupSessionPreferences(IProxyUserSession session, List<String> strPreferenceNames, boolean bCSPEncode, boolean bCSPDecode);

    String[][] LookupSessionPreference(IProxyUserSession session, String strSessionPreferenceName, boolean bCSPEncode);
}
