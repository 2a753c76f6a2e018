/*
 * Declares how tag markup becomes an HTMLElement. ProcessTagMarkup takes markup straight to an
 * element. BuildDisplayTree instead returns an IDisplayElement, the type ExecuteTags takes as its
 * root. Only ProcessTagMarkup and ExecuteTags receive the IApplication.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.IEnvironment;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public abstract interface IDisplayTree
{
  public abstract HTMLElement ProcessTagMarkup(XPArrayList markup, IApplication application, ISessionManager sessionManager, IEnvironment environment)
    throws HTMLException;
  
  public abstract IDisplayElement BuildDisplayTree(XPArrayList markup, ISessionManager sessionManager, IEnvironment environment);
  
  public abstract HTMLElement ExecuteTags(IDisplayElement root, IApplication application, ISessionManager sessionManager, IEnvironment environment)
    throws HTMLException;
}
