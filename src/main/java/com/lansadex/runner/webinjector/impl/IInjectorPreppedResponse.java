/*
 * The markup to inject into and its sorted, non-overlapping injection locations, handed from
 * locating to splicing.
 */
package com.lansadex.runner.webinjector.impl;

import java.util.List;

public interface IInjectorPreppedResponse
{
	List<IInjectLocation> getInjectLocations();

	String getResponseToInject();
}
