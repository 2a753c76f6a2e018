/*
 * Supplies resource mapping: each call returns a new RunnerResourceMap built on the
 * ApplicationService singleton.
 */
package com.lansadex.runner.xsdadapter;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.resource.IResourceMapperFactory;
import com.lansadex.runner.resource.IResourceMappingService;

public class ResourceMapperFactory 
	implements IResourceMapperFactory 
{
	public IResourceMappingService createResourceMappingService(IRunnerApplication application) {
		return new RunnerResourceMap(ApplicationService.getInstance());
	}
}
