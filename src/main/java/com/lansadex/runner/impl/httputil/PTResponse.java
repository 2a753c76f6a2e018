/*
 * Adapts an IRemoteRequest to IOKHttpResponse. Status, URL and body stream are read from the
 * request on demand. Headers come from a PTHttpHeaders that holds this response so it can sniff
 * the body. The canonical URL is computed once and cached, and a failed status lookup is reported
 * as -1.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IRemoteRequest;

import java.io.InputStream;
import java.net.URL;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Class that encapsulates an HTTP response
 */
public class PTResponse extends BaseResponse implements IOKHttpResponse {
	private IRemoteRequest m_req;
	private String canonicalUrl;


	public PTResponse(IRemoteRequest req) {
		m_req = req;
		canonicalUrl = null;
	}


	@Override
	protected IOKHttpHeaders createHeaders() {
	    return new PTHttpHeaders(m_req, this);
	}

	@Override
	public int GetResponseCode() {
		try {
			return m_req.getResponseCode();
		}
		catch (Exception e) {
			return -1;
		}
	}

	@Override
	public URL GetUrl() {
		return m_req.getURL();
	}

	@Override
	public String getCanonicalUrl() {
		if (canonicalUrl == null) {
			// Filled on the first call and reused afterward; GetUrl must return a non-null URL at
			// that point.
			canonicalUrl = URLNormalizer.canonicalizeUrl(GetUrl().toString());
		}
		return canonicalUrl;
	}

	@Override
	protected InputStream getResponseStream() throws EnsembleHttpClientException {
	    return m_req.getInputStream();
	}

}
