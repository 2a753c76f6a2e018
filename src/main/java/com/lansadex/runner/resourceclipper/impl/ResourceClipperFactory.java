/*
 * Default clipper factory, loaded by name through RunnerFactory.CLIPPER.
 */
package com.lansadex.runner.resourceclipper.impl;

import com.lansadex.runner.resourceclipper.IResourceClipperFactory;
import com.lansadex.runner.resourceclipper.IResourceClipperService;

public class ResourceClipperFactory implements IResourceClipperFactory
{
	public IResourceClipperService createResourceClipperService()
	{
		return new ResourceClipperService();
	}
}
