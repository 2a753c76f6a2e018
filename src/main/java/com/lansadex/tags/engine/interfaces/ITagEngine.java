/*
 * Declares the tag engine's operations on markup held in an XPArrayList: head preprocessing, three
 * ways of processing tag markup that return either text or an HTMLElement, turning an element back
 * into a display string, and resetting request scope. It also declares loaders that take a path
 * and a list of libraries or tag classes, each with a Custom counterpart, plus a reset for custom
 * tag counters.
 */
package com.lansadex.tags.engine.interfaces;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.IEnvironment;
import com.lansadex.uiinfrastructure.web.IApplication;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public abstract interface ITagEngine
{
  public abstract void PreprocessHead(XPArrayList markup, ISessionManager sessionManager, IEnvironment environment, boolean forceHead);
  
  /**
   * Unlike the two element-returning variants below, this one yields a String; all three take the
   * same markup, application, session and environment arguments and may throw HTMLException.
   */
  public abstract String ProcessTagMarkupSingleAsText(XPArrayList markup, IApplication application, ISessionManager sessionManager, IEnvironment environment)
    throws HTMLException;
  
  public abstract HTMLElement ProcessTagMarkupSingleAsElement(XPArrayList markup, IApplication application, ISessionManager sessionManager, IEnvironment environment)
    throws HTMLException;
  
  public abstract HTMLElement ProcessTagMarkupMultipleAsElement(XPArrayList markup, IApplication application, ISessionManager sessionManager, IEnvironment environment)
    throws HTMLException;
  
  public abstract String GetHTMLElementDisplayString(HTMLElement element, IEnvironment environment)
    throws HTMLException;
  
  public abstract void ResetRequestScope(ISessionManager sessionManager, IEnvironment environment);
  
  public abstract void LoadTagLibraries(String path, XPArrayList libraries);
  
  public abstract void LoadCustomTagLibraries(String path, XPArrayList libraries);
  
  public abstract void LoadTagClasses(String libraryName, XPArrayList tagClasses, String libraryClassName);
  
  public abstract void LoadCustomTagClasses(String libraryName, XPArrayList tagClasses, String libraryClassName);
  
  public abstract void ResetCustomTagCounters();
}
