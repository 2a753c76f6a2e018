/*
 * Runner module factory that builds the application's page-level pagelet operations.
 */
package com.lansadex.runner.pagelets;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IPageletOperationsFactory extends IRunnerModuleObjectFactory
{
	IPageletOperations createPageletOperations(IRunnerApplication application);
}
