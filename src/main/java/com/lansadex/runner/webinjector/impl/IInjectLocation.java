/*
 * One place in a markup string where an injector's text goes: the span [start, end) that the text
 * replaces (start == end for a pure insertion) and the injector that supplies the text.
 */
package com.lansadex.runner.webinjector.impl;

import com.lansadex.runner.webinjector.IInjector;

public interface IInjectLocation
{
	int getStartIndex();

	int getEndIndex();

	IInjector getInjector();
}
