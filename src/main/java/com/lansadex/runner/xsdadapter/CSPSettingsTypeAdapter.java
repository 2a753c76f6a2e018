/*
 * Presents a CSP settings data object through IResourceCSPSettings. Only the login-token flag is
 * backed by the data object; the preference-name members hold no state.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.CSPSettingsType;
import com.lansadex.runner.resource.IResourceCSPSettings;

import java.util.Collections;
import java.util.List;

/**
 * 
 * CSP settings adapter
 *
 */
public class CSPSettingsTypeAdapter
extends TypeAdapter
implements IResourceCSPSettings
{
	private CSPSettingsType adaptee;

	/**
     * Creates a new instance and associates the CSP settings data object to it.
     * @param cspSettingsType The data model object with the csp settings data.
     */
	public CSPSettingsTypeAdapter(CSPSettingsType cspSettingsType) {
		if (cspSettingsType == null)
		{
			return;
		}
		adaptee = cspSettingsType;
	}

	/**
     * Gets the flag indicating whether the login token is sent or not.
     * @return associated csp settings data object property value.
     */
    public boolean isSendLoginToken()
    {
        // If the constructor was given null settings, this returns false instead of reading
        // through a null reference.
        return adaptee != null && adaptee.isLogintoken();
    }
    
   /**
     * Sets the flag indicating whether the login token is sent or not.
     * @param sendLoginToken csp settings data object property new value.
     */
    public void setSendLoginToken(boolean sendLoginToken)
    {
        if (adaptee == null)
        {
            return;
        }
        adaptee.setLogintoken(sendLoginToken);
    }
    
    /**
     * Gets the list of names of user info preferences.
     * @return always an empty list.
     */
	public List<String> getUserInfoPrefNames() {
		// Collections.emptyList is an immutable shared instance, so callers cannot collect names
		// into the returned list.
		return Collections.emptyList();
	}
	
    /**
     * Not supported; does nothing.
     * @param userInfoPrefNames ignored.
     */
	public void setUserInfoPrefNames(List<String> userInfoPrefNames) {
	}
	
    /**
     * Gets the list of names of session preferences.
     * @return always an empty list.
     */
	public List<String> getSessionPrefNames() {
		return Collections.emptyList();
	}

    /**
     * Not supported; does nothing.
     * @param sessionPrefNames ignored.
     */
	public void setSessionPrefNames(List<String> sessionPrefNames) {
	}
}
