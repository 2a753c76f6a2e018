/*
 * Declares the application-level entry points of the tag engine: a logger per owner object,
 * creators for the tag engine, display-tree and helper-object factories, and retrieval of the tag
 * library service.
 */
package com.lansadex.tags.engine.interfaces;

import com.lansadex.tags.engine.interfaces.displaytree.IDisplayTreeFactory;
import com.lansadex.tags.engine.interfaces.helper.IHelperObjectFactory;
import com.lansadex.tags.engine.interfaces.libservice.ITagLibService;

import java.util.logging.Logger;

public abstract interface ITagApplication
{
  public abstract Logger GetLogger(Object owner);
  
  public abstract ITagEngineFactory CreateTagEngineFactory();
  
  public abstract IDisplayTreeFactory CreateDisplayTreeFactory();
  
  public abstract IHelperObjectFactory CreateHelperObjectFactory();
  
  public abstract ITagLibService RetrieveTagLibManagerService();
}
