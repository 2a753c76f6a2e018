/*
 * A location given by a piece of target markup: matched with or without case, as a whole tag or
 * as a fragment of markup.
 */
package com.lansadex.runner.webinjector;

public interface IInjectorLocatorBasic extends IInjectorLocator
{
	String getTargetMarkup();
	void setTargetMarkup(String targetMarkup);
	boolean getIsCaseSensitive();
	void setIsCaseSensitive(boolean caseSensitive);
	InjectorLocatorBasicScope getScope();
	void setScope(InjectorLocatorBasicScope scope);
}
