/*
 * Declares the context that IDisplayElement.Display receives. It offers getters for the
 * environment, state helper and JavaScript collection, a setter for the current
 * ITagDisplayElement, and parent and child tag queries scoped by a TagLibraryMetaData.
 */
package com.lansadex.tags.engine.interfaces.helper;

import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public abstract interface ITagVisitor
{
  public abstract IEnvironment GetEnvironment();
  
  public abstract ITagStateHelper GetState();
  
  public abstract HTMLElementCollection GetJavaScriptCollection();
  
  public abstract void SetCurrentTag(ITagDisplayElement tag);
  
  public abstract int HasParentTag(ITagMetaData tag, TagLibraryMetaData library);
  
  public abstract boolean HasChildTags(ITagMetaData[] tags, Object[] results, TagLibraryMetaData library);
}
