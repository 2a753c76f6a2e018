/*
 * Read-only lookups of stored runner resources and pagelets, either as whole collections or per
 * library, or as single items found by name, ID, or a source or destination path.
 */
package com.oracle.ensemble.remediation;

import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.Collection;

/**
 * Implementations decide what an unknown name, ID or path yields, because the interface sets no
 * rule on null results or exceptions.
 */
public interface IResourceHelper {

	// provide collection of resources
	public Collection<IRunnerResource> getAllResources();

	// provide collection of pagelets
	public Collection<IPersistentPagelet> getAllPagelets();

	// provide collection of pagelets for specified library
	public Collection<IPersistentPagelet> getAllPagelets(String name);

	// provide individual pagelet by given name/lib
	public IPersistentPagelet getPageletByName(String library, String path);

	// provide individual pagelet by ID
	public IPersistentPagelet getPageletByID(int id);

	// provide resource by name
	public IRunnerResource getResourceByName(String name);

	// provide resource that relates to a source path
	public IRunnerResource getResourceForSourcePath(String path);

	// provide resource that relates to a destination path
	public IRunnerResource getResourceForDestinationPath(String path);

}
