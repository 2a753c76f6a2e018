/*
 * Holds a remote session's cookie store as a raw Map that the setter replaces.
 */
package com.lansadex.runner.retriever;

import java.util.Map;

public interface IRemoteSession 
{
	void setSessionCookieStore(final Map cookieStore);
	
	
	Map getSessionCookieStore();
}
