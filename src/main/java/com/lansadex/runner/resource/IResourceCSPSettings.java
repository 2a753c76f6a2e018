/*
 * CSP settings of a resource: whether the login token is sent, and the user info and session
 * preference names passed to the remote application.
 */
package com.lansadex.runner.resource;

import java.util.List;

public interface IResourceCSPSettings
{
	boolean isSendLoginToken();
	void setSendLoginToken(boolean sendLoginToken);
	List<String> getUserInfoPrefNames();
	void setUserInfoPrefNames(List<String> userInfoPrefNames);
	List<String> getSessionPrefNames();
	void setSessionPrefNames(List<String> sessionPrefNames);
}
