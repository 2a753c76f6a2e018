/*
 * Runs the content-retrieval stage: it reads the requested resource, proxy user session and
 * session preferences from per-request data, has the application's retriever fetch the remote
 * resource, and stores the remote response in the intermodule data before handing control to the
 * base module.
 */
package com.lansadex.runner.retriever;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PTRetrieverModule extends PTProcessingModule
{

	@Override
	public PTModuleReturnCode onRetrieveContent(HttpServletRequest request, HttpServletResponse response)
		throws Exception
	{
		IIntermoduleData intermoduleData = getIntermoduleData(request);
		IRunnerResource resource = intermoduleData
				.getCurrentRequestedResource();
		IProxyUserSession sessionUser = intermoduleData
				.getProxyUserSession(request);
		IRetriever retriever = m_application.getRetriever();
		// The wrapped request is given the canonical internal URL, so that URL is what the
		// retriever receives.
		IPTWrappedRequest IOKRetrieverRequest = wrapRequest(request);
		IOKRetrieverRequest.SetURL(intermoduleData
				.getInternalRequestURLCanonical());
		// This check comes before the session preferences are read and the remote fetch that uses
		// sessionUser.
		RunnerAssert
				.assertNotNull(
						"The proxy user session cannot be null when performing content retrieval.",
						sessionUser);

		IProxyHttpSessionDataUtility dataUtil = new ProxyHttpSessionDataUtility();
		ISessionPrefs sessionPrefs = dataUtil.getProxyHttpSessionData(request).getSessionPrefs();
		
		IOKHttpResponse remoteresponse = retriever.GetRemoteResource(
				IOKRetrieverRequest, resource, sessionUser, sessionPrefs,
				intermoduleData, request.getSession());
		// The response is stored before delegating, and the base implementation's return code
		// becomes this method's result.
		getIntermoduleData(request).setResponse(remoteresponse);
		return super.onRetrieveContent(request, response);
	}
}
