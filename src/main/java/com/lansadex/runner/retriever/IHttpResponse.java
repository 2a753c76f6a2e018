/*
 * Received HTTP response exposing status, headers, a stream, raw bytes and text; every accessor
 * declares EnsembleHttpClientException.
 */
package com.lansadex.runner.retriever;

import java.io.InputStream;
import java.util.Enumeration;

public interface IHttpResponse
{

	String getHeader(String key)
	throws EnsembleHttpClientException;

	int getStatusCode() throws EnsembleHttpClientException;

	InputStream getInputStream() throws EnsembleHttpClientException;

	/**
	 * List all http response header names
	 * 
	 * @return an enumeration of response header names
	 * @throws EnsembleHttpClientException
	 */
	Enumeration listHeaders() throws EnsembleHttpClientException;

	byte[] getData() throws EnsembleHttpClientException;

	String getText() throws EnsembleHttpClientException;
}
