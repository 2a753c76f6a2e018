/*
 * Builds two header-name filters, one for proxy-to-remote requests and one for remote-to-proxy
 * responses. They come from a DropHeaderType's lists or, when none is given, from the default
 * filters of the request and response header utilities. Each map uses the header name as both key
 * and value, so it acts as a set for lookup. The add and remove methods change the map and the
 * wrapped DropHeaderType's list together, keeping the two in step.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.DropHeaderType;
import com.lansadex.runner.resource.IResourceRetrievalInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.core.httputil.HttpResponseHeaderUtility;

/**
 *      Adapts a DropHeaderType to become an IResourceRetrievalInfo.
 *      If passed a NULL DropHeaderType, the get methods return the default
 *      filtered headers list from the HttpRequestHeaderUtility and HttpResponseHeaderUtility.
 *
 *      remove/add amend the headers already in the DropHeaderType
 *
 */
public class DropHeaderTypeAdapter
    extends TypeAdapter
    implements IResourceRetrievalInfo
{
	private DropHeaderType m_adaptee;
	private HashMap<String,String> m_requestHeaders = new HashMap<String,String>();
	private HashMap<String,String> m_responseHeaders = new HashMap<String,String>();
	/**
     * Create a new DropHeaderTypeAdapter for the given DropHeaderType
     * @param dropHeaderType the headers to drop, or null for the defaults
     */
    public DropHeaderTypeAdapter(DropHeaderType dropHeaderType)
    {
    	m_adaptee = dropHeaderType;
    	if (null == dropHeaderType)
		{
			for (String header : HttpRequestHeaderUtility.DEFAULT_REQUEST_HEADER_FILTER)
			{
				// Default names are lowercased in both key and value, whereas names from a
				// DropHeaderType are stored exactly as given.
				m_requestHeaders.put(header.toLowerCase(), header.toLowerCase());
			}
			for (String header : HttpResponseHeaderUtility.DEFAULT_RESPONSE_HEADER_FILTER)
			{
				m_responseHeaders.put(header.toLowerCase(), header.toLowerCase());
			}
		}
		else
    	{
    		List<String> reqHdrList = dropHeaderType.getRequestheader();
			List<String> respHdrList = dropHeaderType.getResponseheader();
			for (String reqHdr : reqHdrList)
				m_requestHeaders.put(reqHdr,reqHdr);
			for (String respHdr : respHdrList)
				m_responseHeaders.put(respHdr,respHdr);
    	}
    }

	@Override
	public Map<String, String> getProxyToRemoteHeadersFilter() {
		// The live map is returned, so later add and remove calls are visible to callers holding
		// it.
		return m_requestHeaders;
	}

	@Override
	public Map<String, String> getRemoteToProxyHeadersFilter() {
		return m_responseHeaders;
	}	

	@Override
	public void addProxyToRemoteFilteredHeader(String strHeader) {
		m_requestHeaders.put(strHeader, strHeader);
		if (null != m_adaptee)
			m_adaptee.getRequestheader().add(strHeader);
	}

	@Override
	public void removeProxyToRemoteFilteredHeader(String strHeader) {
		m_requestHeaders.remove(strHeader);
		// List.remove drops only the first matching entry in the data object's request header
		// list.
		if (null != m_adaptee)
			m_adaptee.getRequestheader().remove(strHeader);
	}

	@Override
	public void addRemoteToProxyFilteredHeader(String strHeader) {
		m_responseHeaders.put(strHeader, strHeader);
		if (null != m_adaptee)
			m_adaptee.getResponseheader().add(strHeader);
	}

	@Override
	public void removeRemoteToProxyFilteredHeader(String strHeader) {
		m_responseHeaders.remove(strHeader);
		if (null != m_adaptee)
			m_adaptee.getResponseheader().remove(strHeader);
	}
}
