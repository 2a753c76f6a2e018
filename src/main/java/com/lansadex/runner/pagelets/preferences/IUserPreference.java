/*
 * Scopes a preference by user name alone, beyond its name and value.
 */
package com.lansadex.runner.pagelets.preferences;

public interface IUserPreference
	extends IBasePreference {
	
	String getUserName();
	void setUserName(String userName);
	}
