/*
 * Presents a schema-bound PolicyType as an IPolicy belonging to the resource given at
 * construction.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.PolicyType;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.List;

public class PolicyTypeAdapter 
	extends TypeAdapter
	implements IPolicy
{

	public PolicyTypeAdapter(PolicyType policyType, IRunnerResource resource) {
		this.adaptee = policyType;
		this.resource = resource;
	}

	@Override
	public IRunnerResource getOwningResource() {
		return resource;
	}
	
	@Override
	public boolean getAllowAnonymous() {
		// Anonymous access is allowed whenever the policy has any anonymous element, whatever it
		// holds; only its absence denies it.
		return (null != adaptee.getAnonymous());
	}
	
	@Override
	public List<String> getAllowedRoles() {
		return adaptee.getAllowrole();
	}
	
	
	private PolicyType adaptee;
	private IRunnerResource resource;
}
