/*
 * Reads, replaces and deletes password credentials in the JPS credential store, always under the
 * single map CREDENTIAL_MAP_NAME. Both public methods build the entry key from a user name and a
 * property name through getKeyName, so GetCredentials finds a value written by UpdateCredentials
 * only when both names match exactly. Every store access runs inside
 * AccessController.doPrivileged, and store failures reach the caller as JpsException or
 * PrivilegedActionException.
 */
package com.lansadex.runner.shared.credentials;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

public class CredentialHelper {

	public static final String CREDENTIAL_MAP_NAME = "ensemble";
		
	/**
	 * Returns the stored password as a String, or null when the store has no entry under the key.
	 * Any entry found is cast to PasswordCredential, so an entry of another credential type throws
	 * ClassCastException.
	 */
	public static String GetCredentials(final String _strPropertyName, final String _userName)
	throws JpsException, PrivilegedActionException
	{
		String strFieldValue = "";
		Credential cred = null;
		final String key = getKeyName(_strPropertyName, _userName);
		ServiceLocator locator = JpsServiceLocator.getServiceLocator();
		final CredentialStore cs = locator.lookup(CredentialStore.class);
		cred = AccessController.doPrivileged(new PrivilegedExceptionAction<Credential>() {
        @Override
			public Credential run() throws CredStoreException 
			{
				return cs.getCredential(CREDENTIAL_MAP_NAME,key);
			}
		}, null);
		if (cred == null){
			return null;
		}
		PasswordCredential pc1 = (PasswordCredential) cred;
		strFieldValue = String.valueOf(pc1.getPassword());
		return strFieldValue;
	}

	/**
	 * A null _strNewValue deletes the entry if one exists. Any other value goes through
	 * resetCredential, which replaces or creates the entry. The result is always true, and
	 * failures arrive only as exceptions.
	 */
	public static boolean UpdateCredentials
	(final String _strPropertyName, final String _strNewValue, final String _userName)
	throws JpsException, PrivilegedActionException
	{
		final String key = getKeyName(_strPropertyName, _userName);
		final char []credValue =
				(_strNewValue != null) ? _strNewValue.toCharArray() : null;
		JpsContext ctx = null;
		ctx = JpsContextFactory.getContextFactory().getContext();
		final CredentialStore cs = ctx.getServiceInstance(CredentialStore.class);
		AccessController.doPrivileged(new PrivilegedExceptionAction<Credential>() {
        @Override
			public Credential run() throws CredStoreException, CredentialInvalidException 
			{
				if(credValue == null)
				{
					if(cs.containsCredential(CREDENTIAL_MAP_NAME,key))
					{
						cs.deleteCredential(CREDENTIAL_MAP_NAME,key);
					}
				}
				else
				{
					Credential c = CredentialFactory.newPasswordCredential(key, credValue);
					cs.resetCredential(CREDENTIAL_MAP_NAME,key,c);
				}

				// The credential read back here is returned from run, but the caller discards it.
				return cs.getCredential(CREDENTIAL_MAP_NAME,key);
			}
		}, null);

		return true;
	}
	
	/**
	 * Example: user "jdoe" and property "http_proxy_password" give "u=jdoe&p=http_proxy_password".
	 * String.format writes a null name as "null".
	 */
	private static String getKeyName(String _strPropertyName, String _userName){
		return String.format("u=%s&p=%s", _userName, _strPropertyName);
	}
	
}
