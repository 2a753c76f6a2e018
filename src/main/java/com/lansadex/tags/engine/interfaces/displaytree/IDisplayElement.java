/*
 * Declares one node of a display tree: Display renders it to an HTMLElement through an
 * ITagVisitor, Release is declared beside it, and two queries look for child or parent elements
 * against tag metadata within a library.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

public abstract interface IDisplayElement
{
  public abstract HTMLElement Display(ITagVisitor visitor)
    throws HTMLException;
  
  public abstract void Release();
  
  public abstract boolean HasChildElements(ITagMetaData[] tags, Object[] results, TagLibraryMetaData library, int depth);
  
  public abstract int HasParentElement(ITagMetaData tag, TagLibraryMetaData library);
}
