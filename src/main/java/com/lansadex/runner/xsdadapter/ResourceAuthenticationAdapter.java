/*
 * Answers authentication questions for a resource from its schema-bound ResourceType: the login
 * flag comes from the resource's name, and auto-login and the required level come from whether
 * optional elements are present. Every setter ignores its argument and the logout patterns are
 * always empty, so the adapter is read-only apart from its owning resource.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.ResourceType;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.Collections;
import java.util.List;

public class ResourceAuthenticationAdapter 
	extends TypeAdapter
	implements IResourceAuthenticationInfo
{
	public final static String LOGIN_RESOURCE = "login_resource";

	public ResourceAuthenticationAdapter(ResourceType resourceType, IRunnerResource resource) {
		this.adaptee = resourceType;
		this.resource = resource;
	}

	@Override
	public boolean isLoginResource() {
		// Only a resource named exactly "login_resource" counts, compared case-sensitively.
		return LOGIN_RESOURCE.equals(adaptee.getName());
	}

	@Override
	public void setIsLoginResource(boolean loginResource) {
	}

	@Override
	public boolean getIsAutoLoginDisabled() {
		// disabled is opposite of auto-login
		return null == adaptee.getAutologin();
	}

	@Override
	public void setIsAutoLoginDisabled(boolean bDisabled) {
	}

	/**
	 * Requires the resource type to carry a policy, which is dereferenced here without a null
	 * check.
	 */
	@Override
	public int getRequiredAuthenticationLevel() {
		// anonymous access needs no authentication (0), otherwise authenticated (1)
		return (null != adaptee.getPolicy().getAnonymous()) ? 0 : 1;
	}

	@Override
	public void setRequiredAuthenticationLevel(int authenticationLevel) {
	}

	@Override
	public List<String> getInternalLogoutURLPatterns() {
		return Collections.<String> emptyList();
	}

	@Override
	public void setInternalLogoutURLPatterns(List<String> logoutURLPatterns) {
	}

	@Override
	public void addInternalLogoutURLPattern(String logoutURLPattern) {
	}

	@Override
	public void removeInternalLogoutURLPattern(String logoutURLPattern) {
	}

	@Override
	public void setResource(IRunnerResource _parent) {
		this.resource = _parent;
	}

	@Override
	public IRunnerResource getResource() {
		return resource;
	}

	
	private ResourceType adaptee;
	private IRunnerResource resource;
}
