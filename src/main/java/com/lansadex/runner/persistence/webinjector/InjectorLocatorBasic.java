/*
 * A stored injector's location: the markup to look for, whether case matters, and whether the
 * markup is a tag or a fragment of markup.
 */
package com.lansadex.runner.persistence.webinjector;

import com.lansadex.runner.webinjector.IInjectorLocatorBasic;
import com.lansadex.runner.webinjector.InjectorLocatorBasicScope;

public class InjectorLocatorBasic implements IInjectorLocatorBasic
{
	private String m_strTargetMarkup;
	private boolean m_bCaseSensitive;
	private InjectorLocatorBasicScope m_scope = InjectorLocatorBasicScope.MARKUP_FRAGMENT;

	public String getTargetMarkup() { return m_strTargetMarkup; }
	public void setTargetMarkup(String targetMarkup) { m_strTargetMarkup = targetMarkup; }
	public boolean getIsCaseSensitive() { return m_bCaseSensitive; }
	public void setIsCaseSensitive(boolean caseSensitive) { m_bCaseSensitive = caseSensitive; }
	public InjectorLocatorBasicScope getScope() { return m_scope; }
	public void setScope(InjectorLocatorBasicScope scope) { m_scope = scope; }
}
