/*
 * Applies injector rules to retrieved response text. locateInjectionPoints matches a list of
 * injectors against the data and returns a prepared result, and the performInjections overloads
 * return the data with the injections applied.
 */
package com.lansadex.runner.webinjector;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.webinjector.impl.IInjectorPreppedResponse;

import java.util.List;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public interface IInjectorEvalService {

	/*
	 * The data has been retrieved, so insert the injection points now. 
	 */
	public String performInjections(IRunnerResource resource, String data, IOKHttpResponse response, boolean isBorderless, boolean isHeader, String url);

	public String performInjections(IRunnerResource resource, String data, String url, boolean b, String charset);
	
	IInjectorPreppedResponse locateInjectionPoints(String data, List<IInjector> injectors);

	void init(IRunnerApplication app);

	List<IInjector> getMatchingInjectorsFilterByPageType(String contentType, boolean bPageIsPagelet, boolean isHead, List<IInjector> injectors);
	
}
