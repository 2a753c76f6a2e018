/*
 * Stored authorization policy tied to an owning resource, with allowed role names and an
 * anonymous-access flag.
 */
package com.lansadex.runner.policy;

import com.lansadex.runner.persistence.IPersistentObject;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.List;

public interface IPolicy extends IPersistentObject
{
	IRunnerResource getOwningResource();

	List<String> getAllowedRoles();

	boolean getAllowAnonymous();
}
