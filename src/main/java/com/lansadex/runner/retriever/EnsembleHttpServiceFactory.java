/*
 * Supplies the IEnsembleHttpService by returning whatever EnsembleHttpService.getInstance hands
 * back.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.impl.httputil.EnsembleHttpService;

/**
 * Http Service factory using Ensemble
 */
public class EnsembleHttpServiceFactory implements IHttpServiceFactory
{
	public IEnsembleHttpService createHttpService() throws EnsembleHttpClientException {
		return EnsembleHttpService.getInstance();
	}
}
