/*
 * Builds the resource mapping service (RunnerFactory.RESOURCE_MAPPER).
 */
package com.lansadex.runner.resource;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IResourceMapperFactory extends IRunnerModuleObjectFactory
{
	public IResourceMappingService createResourceMappingService(IRunnerApplication application);
}
