/*
 * Maps a request URL to the IRunnerResource that serves it, optionally using intermodule data, and
 * finds the external prefix matching a server name for secure or plain access.
 */
package com.lansadex.runner.resource;

import com.lansadex.runner.modules.IIntermoduleData;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public interface IResourceMappingService 
{
	IRunnerResource getRunnerResource(IUrl requestUrl);
	
	IRunnerResource getRunnerResource(IUrl requestUrl, IIntermoduleData intermoduleData);
	
	String getExternalPrefixMatchingServerName(String serverName, boolean secure, IRunnerResource resource);

}
