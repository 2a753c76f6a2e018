/*
 * Header filters of a resource: headers dropped on the way to the remote application and on the
 * way back, keyed by header name.
 */
package com.lansadex.runner.resource;

import java.util.Map;

public interface IResourceRetrievalInfo
{
	Map<String, String> getProxyToRemoteHeadersFilter();
	Map<String, String> getRemoteToProxyHeadersFilter();
	void addProxyToRemoteFilteredHeader(String header);
	void removeProxyToRemoteFilteredHeader(String header);
	void addRemoteToProxyFilteredHeader(String header);
	void removeRemoteToProxyFilteredHeader(String header);
}
