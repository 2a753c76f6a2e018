/*
 * Supplies header filters for both proxy directions, seeded once from the default request and
 * response header lists of the producer's header utilities. Each filter maps a lowercased header
 * name to itself. The add and remove methods do nothing, so the maps hold only the defaults unless
 * a caller changes the returned maps directly.
 */
package com.lansadex.runner.xsdadapter.pseudoschema;

import com.lansadex.runner.resource.IResourceRetrievalInfo;

import java.util.HashMap;
import java.util.Map;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.core.httputil.HttpResponseHeaderUtility;

public class PseudoDropHeaderType implements IResourceRetrievalInfo 
{
	private HashMap<String, String> m_requestHeaders = null;
	private HashMap<String, String> m_responseHeaders = null;	

	public PseudoDropHeaderType()
	{
		m_requestHeaders = new HashMap<String, String>();
		m_responseHeaders = new HashMap<String, String>();
		
		
		// populate default values
		String[] arrRequestHeaders = HttpRequestHeaderUtility.DEFAULT_REQUEST_HEADER_FILTER;
		for (String header: arrRequestHeaders)
		{
			// Key and value are both lowercased, so a header listed as Content-Type is stored as
			// content-type, and names differing only in case collapse into one entry.
			m_requestHeaders.put(header.toLowerCase(), header.toLowerCase());
		}
		
		String[] arrResponseHeaders = HttpResponseHeaderUtility.DEFAULT_RESPONSE_HEADER_FILTER;
		for (String header: arrResponseHeaders)
		{
			m_responseHeaders.put(header.toLowerCase(), header.toLowerCase());
		}
	}
	
	

	public Map<String, String> getProxyToRemoteHeadersFilter() 
	{
		// Returns the live map, not a copy, so changes made by the caller alter this filter; the
		// same holds for the response map.
		return m_requestHeaders;
	}

	public Map<String, String> getRemoteToProxyHeadersFilter() 
	{
		return m_responseHeaders;
	}

	public void addProxyToRemoteFilteredHeader(String strHeader) 
	{
		
	}

	public void removeProxyToRemoteFilteredHeader(String strHeader) 
	{
		
	}

	public void addRemoteToProxyFilteredHeader(String strHeader) 
	{
		
	}

	public void removeRemoteToProxyFilteredHeader(String strHeader) 
	{
		
	}

}
