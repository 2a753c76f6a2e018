/*
 * Runner module factory that builds the application's IRetriever.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public interface IRetrieverFactory extends IRunnerModuleObjectFactory
{
	IRetriever CreateRetriever(IRunnerApplication application);
}
