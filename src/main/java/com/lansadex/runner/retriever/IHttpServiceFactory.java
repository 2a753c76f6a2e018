/*
 * Runner module factory that creates IEnsembleHttpService instances and may fail with
 * EnsembleHttpClientException.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.factory.IRunnerModuleObjectFactory;

public abstract interface IHttpServiceFactory extends IRunnerModuleObjectFactory
{
	public abstract IEnsembleHttpService createHttpService() throws EnsembleHttpClientException;
}
