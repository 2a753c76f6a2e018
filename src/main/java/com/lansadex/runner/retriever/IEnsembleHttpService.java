/*
 * HTTP service extending IOKHttpService that opens IHttpConnection objects for a URL with a raw
 * property map and an opaque context, and that can reload its configuration.
 */
package com.lansadex.runner.retriever;

import java.net.URL;
import java.util.Map;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpService;

public abstract interface IEnsembleHttpService extends IOKHttpService
{
	public abstract IHttpConnection createConnection(final URL url, final Map properties, Object context) throws EnsembleHttpClientException;
	
	public abstract void refreshConfig() throws EnsembleHttpClientException;
}
