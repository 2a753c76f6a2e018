/*
 * Wraps an incoming servlet request so that parameters and body are served by a PTWrappedRequest
 * when one is stored under the request attribute
 * "com.lansadex.runner.request.internal_request_wrapper". When no such attribute exists, they come
 * from the wrapped request. Every accessor re-reads that attribute, so setting or removing it
 * changes the results of later calls. Session calls return a RunnerHTTPSessionWrapper built around
 * this wrapper instead of handing out the container's session object directly.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.logging.AppLoggingComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class RunnerHTTPServletRequestWrapper extends HttpServletRequestWrapper
{
    /**
     * Created lazily by GetLogger, on the first session lookup that logs.
     */
    private Logger _logger = null;
    public Logger GetLogger()
    {
        if (_logger == null)
        	_logger = Logger.getLogger(AppLoggingComponent.LOGGER_APPLICATION.getComponentName());
        return _logger;
    }
	public RunnerHTTPServletRequestWrapper(HttpServletRequest request)
	{
		super(request);
	}
	
	/** returns a wrapped session attached to the actual session for this client */
	public HttpSession getSession()
	{

		// Constructing the wrapper already asks the underlying request for its session through
		// getReal(), which in the servlet API creates a session when none exists.
		RunnerHTTPSessionWrapper swrapper = new RunnerHTTPSessionWrapper(this);
		if (swrapper.getReal() == null)
		{
			GetLogger().finest("internal session is null");
			return null;
		}
		else
		{
			GetLogger().finest( "internal session is: " + swrapper.getReal().getId());
			return swrapper;
		}
	}
	
	public HttpSession getSession(boolean create)
	{
		// The create flag is passed to the underlying request's getSession(create), and its result
		// decides between returning null and returning the wrapper.
		RunnerHTTPSessionWrapper swrapper = new RunnerHTTPSessionWrapper(this);
		if (swrapper.getReal(create) == null)
		{
			GetLogger().finest("internal session is null");
			return null;
		}
		else
		{
			GetLogger().finest( "internal session is: " + swrapper.getReal().getId());
			return swrapper;
		}		
	}

  /**
   *  returns the wrapped parameter
   */
  public String getParameter(String name)
  {
    // The empty-string start value never survives, because both paths overwrite it.
    String superParam = "";
    PTWrappedRequest internalWrapper = 
      (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");

    // Once the internal wrapper is present it answers alone, even with null for a name it lacks;
    // the original request is never consulted as a fallback.
    if (internalWrapper != null)
    {
      superParam = internalWrapper.getParameter(name);
      return superParam;
    }

    superParam = super.getParameter(name);
    return superParam;
  }

  /**
   *  returns the wrapped parameter
   */
  public Enumeration getParameterNames()
  {
    Enumeration superParamNames;
    PTWrappedRequest internalWrapper = 
      (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");

    if (internalWrapper != null)
    {
      // Names come from the internal wrapper's own parameter set, so they match what getParameter
      // will answer for.
      superParamNames = internalWrapper.GetRequestParameterNames();
      return superParamNames;
    }

    superParamNames = super.getParameterNames();
    return superParamNames;
  }

  /**
   *  returns the wrapped parameter
   */
  public String[] getParameterValues(String name)
  {
    String[] superValues;
    PTWrappedRequest internalWrapper = 
      (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");

    if (internalWrapper != null)
    {
      // Arrays come from the same source as getParameter, so single and multi-value lookups agree.
      superValues = internalWrapper.getParameterValues(name);
      return superValues;
    }

    superValues = super.getParameterValues(name);
    return superValues;
  }

    public Map getParameterMap()
    {
      Map superMap;
      PTWrappedRequest internalWrapper = 
        (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");

      if (internalWrapper != null)
      {
        // The map comes from the internal wrapper, keeping it consistent with the name and value
        // accessors.
        superMap = internalWrapper.GetRequestParameterMap();
        return superMap;
      }

      superMap = super.getParameterMap();
      return superMap;
    }

  /**
   *  provides the body of the request
   */
  public ServletInputStream getInputStream() throws IOException
  {
    PTWrappedRequest internalWrapper = 
      (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");
    ServletInputStream superStream;

    if (internalWrapper != null)
    {
      // Each call builds a new stream over whatever GetRequestBody returns at that moment.
      superStream = new ServletInputStreamWrapper(internalWrapper.GetRequestBody());
      return superStream;
    }

    superStream = super.getInputStream();
    return superStream;
  }

  /**
   *  provides the body of the request
   */
  public BufferedReader getReader() throws IOException
  {
    BufferedReader superReader;
    PTWrappedRequest internalWrapper = 
      (PTWrappedRequest) getAttribute("com.lansadex.runner.request.internal_request_wrapper");

    if (internalWrapper != null)
    {
      // Bytes are decoded with this request's declared character encoding, or the servlet default
      // ISO-8859-1 when none is declared. An encoding name the
      // JVM does not support throws UnsupportedEncodingException.
      String encoding = getCharacterEncoding();
      superReader = new BufferedReader(new InputStreamReader(internalWrapper.GetRequestBody(),encoding != null ? encoding : "ISO-8859-1"));
      return superReader;
    }

    superReader = super.getReader();
    return superReader;
  }

	/**
	 *  Copies the session attributes into a map
	 *
	 * @param  httpSession 
	 * @return
	 */
	private HashMap<String ,Object> getSessionVars(HttpSession httpSession)
	{

		// The map holds the same attribute value references as the session, not copies, so
		// changing a mutable value affects both.
		HashMap<String, Object> amap = new HashMap<String, Object>();
		Enumeration e = httpSession.getAttributeNames();
				while (e.hasMoreElements())
				{
					String attr = e.nextElement().toString();
					Object val = httpSession.getAttribute(attr);
					amap.put(attr, val);
				}
		return amap;		
	}

	/**
	 *  Puts the map's entries into the session as attributes
	 *
	 * @param  httpSession 
	 * @param amap  contains Session objects 
	 * @return HttpSession
	 */
	private HttpSession putSessionVars(HttpSession httpSession, HashMap<String, Object> amap)
	{
		// Each entry is written with setAttribute, replacing any attribute of the same name. The
		// same session object is returned, not a new one.
		HttpSession newHttpSession = httpSession;
		Set s = amap.keySet();
		Iterator i = s.iterator();
		while (i.hasNext()) 
		{
			String attr = i.next().toString();
			Object val = amap.get(attr);
			newHttpSession.setAttribute(attr, val);
		}		
		return newHttpSession;		
	}

}
