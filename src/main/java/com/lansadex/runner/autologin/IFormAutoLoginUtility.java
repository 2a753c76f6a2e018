package com.lansadex.runner.autologin;

import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Interface for helper methods needed when doing 
 * forms based authentication for snooping purposes
 * so that secured pagelets can be accessed
 * 
 */
public interface IFormAutoLoginUtility
{
	/**
	 * Generate the request that will result in a successful form
	 * based login request that can be sent to the server
	 * @param targetURL The target of the form request
	 * @param runnerUserSession Runner user session for use in building the request args
	 * @param resource Remote login information of the resource
	 * @param resp Response object from the previous request to the server
	 * @param ptProxyWrappedRequest Runner request object that will get the arguments set
	 * @param request The incoming HTTP servlet request
	 * @return boolean true if request is correctly generated
	 */
	boolean GenerateLoginFormActionRequest(String targetURL, IProxyUserSession runnerUserSession, 
			IResourceRemoteLoginInfo resource, IOKHttpResponse resp, 
			IPTWrappedRequest ptProxyWrappedRequest, HttpServletRequest request);


}
