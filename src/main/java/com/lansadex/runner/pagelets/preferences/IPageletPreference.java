/*
 * Extends the base name and value with pagelet, user and context names that scope a preference.
 */
package com.lansadex.runner.pagelets.preferences;

public interface IPageletPreference
	extends IBasePreference {
	
	String getPageletName();
	void setPageletName(String pageletName);
	
	String getUserName();
	void setUserName(String userName);
		
	String getContextName();
	void setContextName(String contextName);
}
