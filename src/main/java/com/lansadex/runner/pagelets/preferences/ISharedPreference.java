/*
 * Scopes a preference by pagelet and context name, with no user name.
 */
package com.lansadex.runner.pagelets.preferences;

public interface ISharedPreference
	extends IBasePreference {
	
	String getPageletName();
	void setPageletName(String pageletName);
	
	String getContextName();
	void setContextName(String contextName);
}
