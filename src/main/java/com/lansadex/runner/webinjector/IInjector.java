/*
 * Describes one persistable injection rule: where to inject (an IInjectorLocator), how (an
 * InjectorAction) and what text to insert. It also carries filters for pagelets, the head, allowed
 * content types and URLs.
 */
package com.lansadex.runner.webinjector;

import com.lansadex.runner.persistence.IPersistentObject;

public interface IInjector extends IPersistentObject {

	public IInjectorLocator getInjectorLocator();
	public void setInjectorLocator(IInjectorLocator injectorLocator);

	public InjectorAction getInjectorAction();
	public void setInjectorAction(InjectorAction injectorAction);

	public String getInjectorText();
	public void setInjectorText(String injectorText);

	public boolean getApplyToPagelets();
	public void setApplyToPagelets(boolean applyToPagelets);

	public boolean getApplyToHead();

	public String getAllowableContentTypes();
	public void setAllowableContentTypes(String allowableContentTypes);

	public String getUrlFilter();
}
