/*
 * Declares creators for the helper objects tags work with. These are shared state variables, a tag
 * helper bound to an XML fragment, display element and ATag, a metadata helper, a state helper
 * over an XPHashtable, and a tag visitor.
 */
package com.lansadex.tags.engine.interfaces.helper;

import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.tags.ATag;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public abstract interface IHelperObjectFactory
{
  public abstract ISharedStateVariable CreateSharedStateVariable(Object value);
  
  public abstract ISharedStateVariable CreateSharedStateVariable(String owningLibraryName, Object value);
  
  public abstract ITagHelper CreateTagHelper(IXMLFragment fragment, IDisplayElement element, ATag tag);
  
  public abstract ITagMetaDataHelper CreateTagMetaDataHelper();
  
  public abstract ITagStateHelper CreateTagStateHelper(IApplication application, ISessionManager sessionManager, XPHashtable state);
  
  /**
   * Takes an ITagStateHelper, the type CreateTagStateHelper returns, together with the environment
   * and a JavaScript collection, the same types the visitor's getters return.
   */
  public abstract ITagVisitor CreateTagVisitor(ITagStateHelper stateHelper, IEnvironment environment, HTMLElementCollection javaScriptCollection);
}
