/*
 * Immutable IInjectLocation built by the locator service for each match of an injector.
 */
package com.lansadex.runner.webinjector.impl;

import com.lansadex.runner.webinjector.IInjector;

public class InjectLocation implements IInjectLocation
{
	private final int startIndex;
	private final int endIndex;
	private final IInjector injector;

	public InjectLocation(int startIndex, int endIndex, IInjector injector)
	{
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.injector = injector;
	}

	public int getStartIndex() { return startIndex; }

	public int getEndIndex() { return endIndex; }

	public IInjector getInjector() { return injector; }
}
