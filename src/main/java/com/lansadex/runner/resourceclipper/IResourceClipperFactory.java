/*
 * Runner module factory that builds the application's resource clipper service.
 */
package com.lansadex.runner.resourceclipper;

import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IResourceClipperFactory extends IRunnerModuleObjectFactory
{
	IResourceClipperService createResourceClipperService();
}
