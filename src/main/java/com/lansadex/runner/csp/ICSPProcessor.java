/*
 * Runs around every fetch from a remote application (Retriever) to carry the CSP protocol, a
 * header-based exchange with producers of resource type csp: ProcessCSPRequest before the request
 * is sent, ProcessCSPResponse after the answer came. The boolean is passed as false by the
 * Retriever.
 */
package com.lansadex.runner.csp;

import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.retriever.IRemoteRequest;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

public interface ICSPProcessor
{
	void ProcessCSPRequest(IProxyUserSession userSession, IPTWrappedRequest request, IRemoteRequest remoteRequest,
			IRunnerResource resource, ISessionPrefs sessionPrefs, PageletRequest pageletRequest, boolean flag,
			IIntermoduleData intermoduleData);

	void ProcessCSPResponse(IProxyUserSession userSession, IPTWrappedRequest request, IRemoteRequest remoteRequest,
			IRunnerResource resource, ISessionPrefs sessionPrefs, PageletRequest pageletRequest, boolean flag,
			IIntermoduleData intermoduleData);
}
