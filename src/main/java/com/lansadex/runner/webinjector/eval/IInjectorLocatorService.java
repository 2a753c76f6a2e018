/*
 * Finds where one injector's locator matches a markup string, returning the locations in markup
 * order with the injector's action already applied to each span.
 */
package com.lansadex.runner.webinjector.eval;

import com.lansadex.runner.webinjector.IInjector;
import com.lansadex.runner.webinjector.impl.IInjectLocation;

import java.util.List;

public interface IInjectorLocatorService
{
	List<IInjectLocation> calculateLocationMatches(String responseMarkup, IInjector injector);
}
