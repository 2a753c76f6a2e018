/*
 * Mutable wrapper around an incoming servlet request. Its method, body, URL and headers can be
 * overwritten and read back. init loads it from an HttpServletRequest. Backup returns another
 * IPTWrappedRequest, which Restore accepts and reports as a boolean.
 */
package com.lansadex.runner.retriever;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract interface IPTWrappedRequest 
{
	void ClearState();
	
	void init(final HttpServletRequest httpRequest)
	throws IOException;
	
	void SetHeader(String name, String value);
	
	Map<String, String> GetRequestHeaders();
	
	/**
	 * Header overloads select by a name array or take a map, alongside the no-argument form above.
	 */
	Map<String, String> GetRequestHeaders(String[] headerNames);
	
	Map<String, String> GetRequestHeaders(Map<String, String> headers);
	
	String GetMethod();
	
	/**
	 * Method and body are set in one call, so a body change always restates the method.
	 */
	void SetMethod(String method, byte[] body);
	
	InputStream GetRequestBody() throws IOException;
	
	void SetURL(String url);
	
	String GetURL();
	
	int GetRequestLength();
	
	IPTWrappedRequest Backup();
	
	boolean Restore(IPTWrappedRequest request);
	
	Map GetRequestParameterMap();
	
	Enumeration GetRequestParameterNames();

}
