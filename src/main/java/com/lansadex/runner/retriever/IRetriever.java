/*
 * Fetches remote content. retrievePagelets handles a batch of pagelet requests for a user session,
 * and GetRemoteResource fetches one resource as an IOKHttpResponse. Both take the wrapped request,
 * session prefs and intermodule data, and both throw Exception.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public abstract interface IRetriever 
{
	/**
	 * Returns void, so results travel through the passed objects or other side effects. The
	 * wildcard lets a list of any PageletRequest subtype be passed.
	 */
	void retrievePagelets(List<? extends PageletRequest> pageletRequests,
						  IProxyUserSession userSession, IPTWrappedRequest request,
			ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData,
			HttpServletRequest settings) throws Exception;
	
	/**
	 * Its last parameter is an HttpSession, while retrievePagelets takes an HttpServletRequest
	 * under the same name.
	 */
	IOKHttpResponse GetRemoteResource(IPTWrappedRequest request, IRunnerResource resource,
			IProxyUserSession userSession,
			ISessionPrefs prefs,
			IIntermoduleData intermoduleData,
			HttpSession settings) throws Exception;
}
