/*
 * Declares what a tag implementation sees of its own tag: environment, state and logger, body
 * processing, adding JavaScript, parent and child tag checks, typed and raw attribute access, a
 * unique id, its display, a visitor setter and validation.
 */
package com.lansadex.tags.engine.interfaces.helper;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.htmlelements.HTMLScriptCollection;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.constants.Scope;
import com.lansadex.tags.metadata.ATagAttribute;
import com.lansadex.tags.metadata.ITagMetaData;

import java.util.logging.Logger;

public abstract interface ITagHelper
{
  public abstract IEnvironment GetEnvironment();
  
  public abstract ITagStateHelper GetState();
  
  public abstract Logger GetLogger(Object owner);
  
  public abstract HTMLElement ProcessTagBody()
    throws HTMLException;
  
  public abstract void AddJavascript(HTMLScriptCollection scripts)
    throws HTMLException;
  
  public abstract int HasParentTag(ITagMetaData tag);
  
  public abstract int HasChildTag(ITagMetaData tag);
  
  /**
   * The typed getters each take an ATagAttribute and return a String, int, boolean, char, double,
   * long or Scope. HasAttribute tests presence by the same kind of key, while GetAttribute looks
   * up by a plain name.
   */
  public abstract String GetAttributeAsString(ATagAttribute attribute);
  
  public abstract int GetAttributeAsInt(ATagAttribute attribute);
  
  public abstract boolean GetAttributeAsBoolean(ATagAttribute attribute);
  
  public abstract char GetAttributeAsChar(ATagAttribute attribute);
  
  public abstract double GetAttributeAsDouble(ATagAttribute attribute);
  
  public abstract long GetAttributeAsLong(ATagAttribute attribute);
  
  public abstract Scope GetAttributeAsScope(ATagAttribute attribute);
  
  public abstract boolean HasAttribute(ATagAttribute attribute);
  
  public abstract String GetAttribute(String name);
  
  public abstract IXPEnumerator GetAttributeNames();
  
  /**
   * XML attributes form a separate family, with their own lookup by name, presence test and name
   * enumeration, plus one method returning all of them as a single string.
   */
  public abstract String GetXMLAttribute(String name);
  
  public abstract boolean HasXMLAttribute(String name);
  
  public abstract IXPEnumerator GetXMLAttributeNames();
  
  public abstract String GetXMLTagAttributesAsString();
  
  public abstract String GetUniqueID();
  
  public abstract HTMLElement DisplayTag()
    throws HTMLException;
  
  public abstract void SetTagVisitor(ITagVisitor visitor);
  
  public abstract void ReleaseTagVisitor();
  
  /**
   * Each Validate method returns a String rather than a boolean, so its result carries text.
   */
  public abstract String ValidateContext();
  
  public abstract String ValidateRequiredParentTags();
  
  public abstract String ValidateRequiredChildTags();
  
  public abstract String ValidateRequiredAttributes();
}
