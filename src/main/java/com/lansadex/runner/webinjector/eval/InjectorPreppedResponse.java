/*
 * Carries the markup to rewrite and the ordered injection locations between locating and splicing.
 * Both values are stored and returned by reference, so a list set here and filled later is seen in
 * full by the reader.
 */
package com.lansadex.runner.webinjector.eval;

import com.lansadex.runner.webinjector.impl.IInjectLocation;
import com.lansadex.runner.webinjector.impl.IInjectorPreppedResponse;

import java.util.List;

/**
 * 
 * Container class for a list of injection points and the html response to be modified.
 *
 */
public class InjectorPreppedResponse implements IInjectorPreppedResponse
{
	private List<IInjectLocation> injectLocations;
	private String responseToInject;

	public void setInjectLocations (List<IInjectLocation> injectLocations)
	{
		this.injectLocations = injectLocations;
	}

	@Override
	public List<IInjectLocation> getInjectLocations()
	{
		return injectLocations;
	}

	public void setResponseToInject (String responseToInject)
	{
		this.responseToInject = responseToInject;
	}

	@Override
	public String getResponseToInject()
	{
		return responseToInject;
	}
}
