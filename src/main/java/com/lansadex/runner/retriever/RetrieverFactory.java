/*
 * Default retriever factory, loaded by name through RunnerFactory.RETRIEVER: each call returns a
 * new Retriever bound to the given application.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.IRunnerApplication;

public class RetrieverFactory implements IRetrieverFactory
{
	public IRetriever CreateRetriever(IRunnerApplication application) {
		return new Retriever(application);
	}
}
