package com.lansadex.runner.impl.sso;

import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** 
 * Represents a logged in user session.
 */
public class ProxyUserSession 
	implements IProxyUserSession
{
	/** Authentication level of the user.
	 */
	protected int authenticationLevel = 0;
	
	/** 
	 * IP Address.
	 */
	protected String ipAddress = null;
	
	/** SSO cookie value of this session.
	 */
	protected String ssoCookieValue = null;

	/** Timeout of the session.
	 */
	protected long sessionTimeoutMillis = 0;

	/**
	 * Resources accessed by the user, caches the first successful pagelet access.
	 */ 
	protected Hashtable<Integer, Integer> resourcesAccessed = null;
	
	protected IRunnerIdentity identity = null;
	

	/** Representation of the third party cookies that correspond to this user
	 * session. */
	protected Map<Object,Object> cookieStore = null;
	
	/** 
	 * This holds the href to the resize page of a given pagelet, for the current user, in 
	 * this user session, plus the last used one under the key "last:used".
	 * NOTE: The key for this map is assumed to be the fully qualified pagelet name.
	 */
	protected Map<String, String> resizePages = null;
	
	/**
	 * This holds the RelayUrl of a given pagelet in the current user session, plus
	 * the last used one under the key "last:used".
	 * NOTE: The key for this map is assumed to be the fully qualified pagelet name 
	 */
	protected Map<String, String> relayPages = null;
	
	/** 
	 * Constructor.
	 * @param identity - the user identity (anonymous or authenticated)
	 * @param ipAddressParam - the user's IP address
	 * @param authenticationLevelParam - the logged in user's authentication level
	 * @param sessionTimeoutMillisParam - timeout of the session
	 */
	public ProxyUserSession(
		IRunnerIdentity identity,
		String ipAddressParam,
		int authenticationLevelParam,
		long sessionTimeoutMillisParam)
	{
		this.identity = identity;
		ipAddress = ipAddressParam;
		authenticationLevel = authenticationLevelParam;
		sessionTimeoutMillis = sessionTimeoutMillisParam;
		resourcesAccessed = new Hashtable<Integer, Integer>();
		cookieStore = new HashMap<Object, Object>();
		resizePages = new HashMap<String, String>();
	}
	
	/**
	 * Gets the user's authentication level
	 * @return authentication level of the user
	 */
	@Override
	public int getAuthenticationLevel()
	{
		return authenticationLevel;
	}
	
	/** Gets the timeout of the session.
	 */
	@Override
	public long getSessionTimeoutMillis()
	{
		return sessionTimeoutMillis;
	}

	/**
	 * return the ssoCookieValue
	 */
	@Override
	public String getSSOCookieValue()
	{
		return ssoCookieValue;
	}

	/**
	 * Sets the ssoCookieValue
	 */
	@Override
	public void setSSOCookieValue(String ssoCookieValueParam)
	{
		ssoCookieValue = ssoCookieValueParam;
	}

	/**
	 * Whether the user identity is anonymous
	 */
	@Override
	public boolean isAnonymous()
	{
		return identity.isAnonymous();
	}
	
	/** 
	 * Gets the username of the user
	 */
	@Override
	public String getUsername()
	{
		return identity.getUsername();
	}

	@Override
	public String getIPAddress()
	{
		return ipAddress;
	}

	/**
	 * Returns true if the resource has not been accessed successfully yet.
	 */
	@Override
	public boolean checkFirstSuccessfulAccess(int resourceID)
	{
		Integer resInt = new Integer(resourceID);
		return resourcesAccessed.get(resInt) == null;
	}

	/** Records the first successful access to the resource. */
	@Override
	public void addFirstSuccessfulAccess(int resourceID)
	{
		Integer resInt = new Integer(resourceID);
		if(checkFirstSuccessfulAccess(resourceID))
			resourcesAccessed.put(resInt,resInt);
	}

	/**
	 * Always returns an empty table.
	 */		
	@Override
	public Hashtable<String,Object[]> getProperties()
	{
		return new Hashtable<String,Object[]>();
	}
	

	/** Gets the user's IRunnerIdentity
	*/
	@Override
	public IRunnerIdentity getRunnerIdentity()
	{
		return identity;
	}	

	/**
	 * This is expected to yield the value given to setCookieStore
	 * but may return null.
	 */
	@Override
	public Map<Object,Object> getCookieStore()
	{
		return cookieStore;
	}

	/**
	 * Sets the cookie store of this user session.
	 */
	@Override
	public void setCookieStore(Map<Object,Object> cookieStore)
	{
		this.cookieStore = cookieStore;
	}

	
	
	/**
	 * Returns the resize page stored for the given pagelet in the 
	 * current user session, or null.
	 */
	@Override
	public String getResizePage(PageletRequest pageletRequest)
	{
		if (pageletRequest == null) {
			return null;
		}
		String key = pageletRequest.GetFullyQualifiedPageletName();
		if (key == null) {
			return null;
		}
		if (resizePages == null) {
			return null;
		}
		if (resizePages.containsKey(key)) {
			return resizePages.get(key);
		}
		return null;
	}

	/**
	 * This saves the resizePage in the current user session under the
	 * fully qualified pagelet name, as well as under the special key
	 * "last:used".
	 * 
	 * @param resizePage
	 * @param pageletRequest
	 */
	@Override
	public void setResizePage(String resizePage, PageletRequest pageletRequest)
	{
		if (resizePage == null) {
			return;
		}
		if (pageletRequest == null) {
			return;
		}
		String key = pageletRequest.GetFullyQualifiedPageletName();
		if (key == null) {
			return;
		}
		if (resizePages == null) {
			resizePages = new HashMap<String, String>();
		}
		if (resizePages.containsKey(key)) {
			resizePages.remove(key);
		}
		resizePages.put(key, resizePage);
		
		resizePages.put("last:used", resizePage);
	}

	/**
	 * Saves the relay url in the current user session under the fully
	 * qualified pagelet name, as well as under the special key "last:used".
	 * 
	 * @param relayUrl
	 * @param pageletRequest
	 */
	@Override
	public void setRelay(String relayUrl, PageletRequest pageletRequest) {
		if ((relayUrl != null) && (pageletRequest != null)) {
			String key = pageletRequest.GetFullyQualifiedPageletName();
			if (key == null) {
				return;
			}
			
			if (relayPages == null) {
				relayPages = new HashMap<String, String>();
			}
			
			relayPages.put(key, relayUrl);
			relayPages.put("last:used", relayUrl);		
		}
	}

	/**
	 * Returns the relay url stored for the given pagelet in the current
	 * user session.
	 * 
	 * @param pageletRequest
	 * @return the relay url of the pagelet, or null
	 */
	@Override
	public String getRelay(PageletRequest pageletRequest)
	{
		if ((pageletRequest == null) || (relayPages == null)) {
			return null;
		}
        
		String key = pageletRequest.GetFullyQualifiedPageletName();
		
		if (key == null) {
			return null;
		}		
		
		return relayPages.get(key);
	}
	
	
}
