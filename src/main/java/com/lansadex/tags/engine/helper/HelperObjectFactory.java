/*
 * Creates the tag engine's helper objects. Each Create method builds a concrete helper from its
 * arguments, calls that helper's Init with the application this factory holds, and returns it
 * through its interface. The factory's own Init must therefore run before any Create call, because
 * the stored application is handed to every helper it makes.
 */
package com.lansadex.tags.engine.helper;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.IHelperObjectFactory;
import com.lansadex.tags.engine.interfaces.helper.ISharedStateVariable;
import com.lansadex.tags.engine.interfaces.helper.ITagHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagMetaDataHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagStateHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public class HelperObjectFactory implements IHelperObjectFactory, ITagsObject 
{
	/**
	 * Set only by Init and passed unchanged to every helper. It stays null until Init runs, and
	 * TagMetaDataHelper.Init calls GetLogger on it.
	 */
	protected ITagApplication m_application;

	/**
	 * Calling this again changes only the application given to helpers created afterwards.
	 */
	public void Init(ITagApplication _application)
	{
		m_application = _application;
	}

	public ISharedStateVariable CreateSharedStateVariable(Object _oValue)
	{
		SharedStateVariable newObject = new SharedStateVariable(_oValue);
		newObject.Init(m_application);
		return newObject;
	}

	/**
	 * A non-null library name restricts replacing the variable to that library. The one-argument
	 * form passes null, which leaves the variable unrestricted.
	 */
	public ISharedStateVariable CreateSharedStateVariable(String _strOwningLibraryName, Object _oValue)
	{
		SharedStateVariable newObject = new SharedStateVariable(_strOwningLibraryName, _oValue);
		newObject.Init(m_application);
		return newObject;
	}
	
	public ITagHelper CreateTagHelper(IXMLFragment _attributeXMLFragment, IDisplayElement _tagBody, ATag _Tag)
	{
		TagHelper newObject = new TagHelper(_attributeXMLFragment, _tagBody, _Tag);
		newObject.Init(m_application);
		return newObject;
	}

	public ITagMetaDataHelper CreateTagMetaDataHelper()
	{
		TagMetaDataHelper newObject = new TagMetaDataHelper();
		newObject.Init(m_application);
		return newObject;
	}

	public ITagStateHelper CreateTagStateHelper(IApplication _application, ISessionManager _session, XPHashtable _httpRequestData)
	{
		TagStateHelper newObject = new TagStateHelper(_application, _session, _httpRequestData);
		newObject.Init(m_application);
		return newObject;
	}

	public ITagVisitor CreateTagVisitor(ITagStateHelper _tagState, IEnvironment _environment, HTMLElementCollection _sharedJavaScript)
	{
		TagVisitor newObject = new TagVisitor(_tagState, _environment, _sharedJavaScript);
		newObject.Init(m_application);
		return newObject;
	}
}
