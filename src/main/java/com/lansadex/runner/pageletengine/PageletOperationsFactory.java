/*
 * Default pagelet operations factory, loaded by name through RunnerFactory.PAGELET_OPERATIONS.
 */
package com.lansadex.runner.pageletengine;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.pagelets.IPageletOperationsFactory;

public class PageletOperationsFactory implements IPageletOperationsFactory
{
	public IPageletOperations createPageletOperations(IRunnerApplication application)
	{
		return new PageletOperations(application);
	}
}
