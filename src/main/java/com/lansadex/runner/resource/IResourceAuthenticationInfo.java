/*
 * Authentication settings of a resource: whether it is the login resource, whether auto-login is
 * disabled, the required authentication level and the internal logout URL patterns.
 */
package com.lansadex.runner.resource;

import java.util.List;

public interface IResourceAuthenticationInfo
{
	boolean isLoginResource();
	void setIsLoginResource(boolean loginResource);
	boolean getIsAutoLoginDisabled();
	void setIsAutoLoginDisabled(boolean disabled);
	int getRequiredAuthenticationLevel();
	void setRequiredAuthenticationLevel(int authenticationLevel);
	List<String> getInternalLogoutURLPatterns();
	void setInternalLogoutURLPatterns(List<String> logoutURLPatterns);
	void addInternalLogoutURLPattern(String logoutURLPattern);
	void removeInternalLogoutURLPattern(String logoutURLPattern);
	IRunnerResource getResource();
	void setResource(IRunnerResource resource);
}
