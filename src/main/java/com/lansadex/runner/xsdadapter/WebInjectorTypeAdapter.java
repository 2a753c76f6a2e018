/*
 * Adapts a schema WebInjectorType to the IInjector interface used to insert markup into responses.
 * The constructor turns the location element into an InjectorLocatorBasic once: the first of
 * before, after or replace that is present supplies the target markup, case sensitivity and scope.
 * getInjectorAction reads the same element with the same precedence to pick the action. Text and
 * MIME filter pass straight through to the adaptee, so setting them changes the underlying schema
 * object.
 */
package com.lansadex.runner.xsdadapter;

import com.oracle.technology.products.webcenter.ensemble.InjectLocationTextType;
import com.oracle.technology.products.webcenter.ensemble.InjectLocationType;
import com.oracle.technology.products.webcenter.ensemble.WebInjectorType;
import com.lansadex.runner.persistence.webinjector.InjectorLocatorBasic;
import com.lansadex.runner.webinjector.IInjector;
import com.lansadex.runner.webinjector.IInjectorLocator;
import com.lansadex.runner.webinjector.InjectorAction;
import com.lansadex.runner.webinjector.InjectorLocatorBasicScope;

public class WebInjectorTypeAdapter extends TypeAdapter implements IInjector 
{
	private WebInjectorType adaptee;
	private InjectorLocatorBasic locator;
	
	@SuppressWarnings("deprecation")
	public WebInjectorTypeAdapter(WebInjectorType i)
	{
		this.adaptee = i;
		this.locator = new InjectorLocatorBasic();
		
		InjectLocationType ilt = adaptee.getLocation();
		InjectLocationTextType ittt = null;
		// Checks stop at the first child that is present, so a location with several children is
		// treated as its before part. If none is present, the locator is left unconfigured.
		if (ilt == null)
			return;
		if (ilt.getBefore() != null)
		{
			ittt = ilt.getBefore();
		}
		else if (ilt.getAfter() != null)
		{
			ittt = ilt.getAfter();
		}
		else if (ilt.getReplace() != null)
		{
			ittt = ilt.getReplace();
		}
		
		if (ittt != null)
		{
			locator.setTargetMarkup(ittt.getValue());
			// The schema stores ignore-case, so the flag is inverted for the locator.
			locator.setIsCaseSensitive(!ittt.isIgnorecase());
			// An enclosing tag selects TAG scope; otherwise the match is treated as a markup
			// fragment.
			if (ittt.isEnclosingtag())
			{
				locator.setScope(InjectorLocatorBasicScope.TAG);
			}
			else
			{
				locator.setScope(InjectorLocatorBasicScope.MARKUP_FRAGMENT);
			}
		}
	}
	
	public IInjectorLocator getInjectorLocator() {
		return locator;
	}

	public void setInjectorLocator(IInjectorLocator locator) {
	}

	public InjectorAction getInjectorAction() {
		if (adaptee == null) 
			return null;
	
		InjectLocationType ilt = adaptee.getLocation();
		if (ilt == null)
			return null;
		InjectorAction action = null;
		// Uses the same precedence as the constructor, so the action always agrees with the
		// locator's target. Returns null when the location has none of the three.
		if (ilt.getBefore() != null)
		{
			action = InjectorAction.INSERT_BEFORE;
		}
		else if (ilt.getAfter() != null)
		{
			action = InjectorAction.INSERT_AFTER;
		}
		else if (ilt.getReplace() != null)
		{
			action = InjectorAction.REPLACE;
		}
		else if (ilt.getReplace() != null)
		{
			action = InjectorAction.INSERT_SPECIFIC;
		}
		
		return action; 
	}

	public void setInjectorAction(InjectorAction action) {
	}
	
	public String getInjectorText() {
		return adaptee.getContent();
	}
	
	public void setInjectorText(String markup) {
		adaptee.setContent(markup);
	}

	public boolean getApplyToPagelets() {
		// Both apply flags are fixed to true for every injector of this type.
		return true;
	}

	public void setApplyToPagelets(boolean applyToPagelets) {
	}

	public boolean getApplyToHead() {
		return true;
	}

	public String getAllowableContentTypes() {
		return adaptee.getMimefilter();
	}

	public void setAllowableContentTypes(String allowableContentTypes) {
		adaptee.setMimefilter(allowableContentTypes);
	}

	public String getUrlFilter() {
		return adaptee.getUrlfilter();
	}

}
