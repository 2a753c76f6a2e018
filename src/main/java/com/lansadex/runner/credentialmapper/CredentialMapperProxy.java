/*
 * Wraps another IVendorCredentialMapper and forwards every call to it, with an optional cache in
 * front of getCredential and setCredential. The cache is keyed first by credential type and then
 * by initiator. It is consulted only when supportsCredentialsCaching returns true, which it never
 * does here, so every lookup reaches the wrapped mapper. Name, description and vendor calls pass
 * straight through.
 */
package com.lansadex.runner.credentialmapper;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.shared.credentials.EnsembleCredential;

import java.util.HashMap;

public class CredentialMapperProxy implements IVendorCredentialMapper
{
	// underlying object that is proxied by this proxy object
	private IVendorCredentialMapper _underlyingObject = null;
	
	// this is the credentials cache, it is structured this way :
	// for each type of account there is a hashmap of accountID, key: accountID which
	// returns a credential (EnsembleCredential)
	private HashMap<String, HashMap<String, EnsembleCredential>> _credentialsCache = new HashMap<String, HashMap<String, EnsembleCredential>>();
	
	public CredentialMapperProxy(IVendorCredentialMapper hiddenMapper)
	{
		// Wrapping a proxy is refused with a RunnerException, so a mapper is never proxied twice.
		if ( hiddenMapper instanceof CredentialMapperProxy )
		{
			throw new RunnerException(RunnerErrorCode.GENERIC,  "a CredentialMapperProxy can not proxy an instance of ifself, that would create weird situations");
		}
		
		_underlyingObject = hiddenMapper;
	}

	@Override
	public EnsembleCredential getCredential(String initiator, String credType)
	{
		if ( supportsCredentialsCaching() )
		{
			// The argument order is reversed here: the cache takes the type first and uses the
			// initiator as the key.
			EnsembleCredential cachedVal = getFromCache(credType, initiator);
			// A cached null looks the same as a miss, so it leads to a fresh lookup in the wrapped
			// mapper.
			if ( cachedVal != null )
			{
				return cachedVal;
			}
		}
		
		EnsembleCredential credential = _underlyingObject.getCredential(initiator, credType);
	
		if ( supportsCredentialsCaching() )
		{
			storeInCache(credType, initiator, credential);
		}
		
		return credential;
	}

	@Override
	public String getName()
	{
		return _underlyingObject.getName();
	}

	@Override
	public String getDescription(String userLocale)
	{
		return _underlyingObject.getDescription(userLocale);
	}

	@Override
	public String getName(String userLocale)
	{
		return _underlyingObject.getName(userLocale);
	}

	@Override
	public String getVendorName(String userLocale)
	{
		return _underlyingObject.getVendorName(userLocale);
	}

	@Override
	public boolean setCredential(String initiator, EnsembleCredential credential, String credType)
	{
		// When the wrapped mapper can't edit credentials, false is returned without calling its
		// setCredential.
		if ( !_underlyingObject.supportsCredentialsEditing() )
		{
			return false;
		}
		
		boolean r = _underlyingObject.setCredential(initiator, credential, credType);
		
		// remove and re-add to keep cache consistent
		if ( r && supportsCredentialsCaching() )
		{
			// storeInCache never overwrites an existing key, so the old entry must be removed
			// first or the stale credential would stay.
			removeFromCache(credType, initiator);
			storeInCache(credType, initiator, credential);
		}
		
		return r;
	}

	/**
	 * The result ignores whatever the wrapped mapper's own supportsCredentialsCaching would
	 * answer.
	 */
	public boolean supportsCredentialsCaching()
	{
		// credential caching is currently disabled
		return false;
	}

	@Override
	public boolean supportsCredentialsEditing()
	{
		return _underlyingObject.supportsCredentialsEditing();
	}

	/**
	 * Gets the dictionary matching the provided key (type)
	 * if no such mapping exist, create it
	 * @param type to search for
	 * @return
	 */
	private HashMap<String, EnsembleCredential> getTypeMap(String type, HashMap<String, HashMap<String, EnsembleCredential>> map)
	{
		// The inner map is created on first use, so even a lookup or removal for a new type adds
		// an empty entry for that type.
		if ( !map.containsKey(type) )
		{
			map.put(type, new HashMap<String, EnsembleCredential>());
		}
			
		return map.get(type);
	}
		
	/**
	 * Stores the credential to the cache
	 * @param type of storage requested (type)
	 * @param key to store the credential at
	 * @param value to store
	 */
	private void storeInCache(String type, String key, EnsembleCredential value)
	{
		HashMap<String, EnsembleCredential> typeMap = getTypeMap(type, _credentialsCache);
		
		// The first value stored wins; later stores for the same type and key are ignored.
		if ( !typeMap.containsKey(key) )
		{
			typeMap.put(key, value);
		}
	}	
	
	/**
	 * removes a credential from the cache
	 * @param type of storage
	 * @param key to remove the credential from
	 */
	private void removeFromCache(String type, String key)
	{
		HashMap<String, EnsembleCredential> typeMap = getTypeMap(type, _credentialsCache);
		
		if ( typeMap.containsKey(key) )
		{
			typeMap.remove(key);
		}
	}
	
	/**
	 * gets a credential from the cache store
	 * @param type of storage
	 * @param key of credentials
	 * @return credential, null if the item is not in the cache store
	 */
	private EnsembleCredential getFromCache(String type, String key)
	{
		HashMap<String, EnsembleCredential> typeMap = getTypeMap(type, _credentialsCache);
		
		if ( typeMap.containsKey(key) )
		{
			return typeMap.get(key);
		}
		
		return null;
	}
}
