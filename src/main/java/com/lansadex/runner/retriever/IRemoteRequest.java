/*
 * Outgoing request to a remote server, backed by an IHttpConnection. It declares setters for the
 * method, headers and body, and submit, which returns an IHttpResponse. Its response accessors
 * declare EnsembleHttpClientException.
 */
package com.lansadex.runner.retriever;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

public abstract interface IRemoteRequest 
{
	IHttpConnection getHttpConnection();
	
	HttpConstants.Method getRequestMethod();
	
	/**
	 * Takes the method as a String, while getRequestMethod returns HttpConstants.Method, so its
	 * value derives from that String.
	 */
	void setRequestMethod(String method);
	
	URL getURL();
	
	void setRequestHeaders(Map<String, String> headers);
	
	/**
	 * The overwriteExisting flag governs headers already present; the one-argument overload above
	 * takes no flag.
	 */
	void setRequestHeaders(Map<String, String> headers, boolean overwriteExisting);
	
	Map<String, String> getRequestHeaders();
	
	String getRequestProperty(String header);
	
	void setRequestProperty(String header, String value);
	
	void setBody(byte[] body);
	
	byte[] getBody();
	
	IHttpResponse submit() throws EnsembleHttpClientException;
	
	String getResponseHeader(String headerName) throws EnsembleHttpClientException;
	
	int getResponseCode() throws EnsembleHttpClientException;
	
	int getContentLength() throws EnsembleHttpClientException;
	
	InputStream getInputStream() throws EnsembleHttpClientException;
	
	/**
	 * Raw Set of response header names; elements need a cast.
	 */
	Set getResponseHeaderNames() throws EnsembleHttpClientException;
}
