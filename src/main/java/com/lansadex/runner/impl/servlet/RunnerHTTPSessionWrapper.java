/*
 * Presents an HttpSession that forwards each call to whatever session the underlying request
 * returns at the moment of the call. The exception is getId, which reports the id captured at
 * construction. Construction therefore needs a session to be obtainable, and getReal() creates one
 * if none exists. equals compares two wrappers by their captured ids, and otherwise defers to the
 * real session.
 */
package com.lansadex.runner.impl.servlet;

import com.lansadex.runner.logging.IAppLogger;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class RunnerHTTPSessionWrapper implements HttpSession
{
	private RunnerHTTPServletRequestWrapper _request;
	private IAppLogger _logger = null;
	/**
	 * Captured once. If the real session is invalidated and replaced, getId keeps reporting the
	 * old id while the other methods reach the new session.
	 */
	private String _id;
	
	public IAppLogger GetLogger()
	{
		if (_logger == null)
			_logger = RunnerServlet.GetLogger();
		return _logger;
	}
	public void Log(String method,String message)
	{
		// Produces debug lines such as "RunnerHTTPSessionWrapper::invalidate(), invalidating old
		// session: X"; a null message leaves only the prefix and method.
		GetLogger().Debug( "RunnerHTTPSessionWrapper::" + method 
				+ ((message == null) ? "" : 
							(", " + message)));
	}
	public RunnerHTTPSessionWrapper(RunnerHTTPServletRequestWrapper request)
	{
		_request = request;
		_id = this.getReal().getId();
	}
	public HttpSession getReal() 
	{ 
		// getRequest() returns the request this wrapper was built around, not the
		// RunnerHTTPServletRequestWrapper itself, so the lookup does not recurse into its
		// getSession.
		HttpServletRequest hsRequest = (HttpServletRequest)_request.getRequest();
		return hsRequest.getSession(); 
	}
	public HttpSession getReal(boolean create)
	{
		HttpServletRequest hsRequest = (HttpServletRequest)_request.getRequest();
		return hsRequest.getSession(create); 
	}

	@SuppressWarnings("deprecation")
	public Object getAttribute(String name) { return getReal().getAttribute(name); }
	@SuppressWarnings("unchecked")
	public Enumeration getAttributeNames() { return getReal().getAttributeNames(); }
	public long getCreationTime() { return getReal().getCreationTime(); }
	public String getId() { return _id; }
	public long getLastAccessedTime() { return getReal().getLastAccessedTime(); }
	public int getMaxInactiveInterval() { return getReal().getMaxInactiveInterval(); }
	public ServletContext getServletContext() { return getReal().getServletContext(); }
	public HttpSessionContext getSessionContext() { return getReal().getSessionContext(); }
	@SuppressWarnings("deprecation")
	public Object getValue(String name) { return getReal().getValue(name); }
	public String[] getValueNames() { return getReal().getValueNames(); }

	/**
	 *  Invalidates the underlying session
	 */
	public void invalidate()
	{	
		// The old id is logged first, since after invalidation the real session's getId throws
		// IllegalStateException. A later forwarded call through getReal() then creates a fresh
		// session.
		Log("invalidate()","invalidating old session: " + getReal().getId());
		getReal().invalidate();
	}

	public boolean isNew() { return getReal().isNew(); }
	@SuppressWarnings("deprecation")
	public void putValue(String name, Object value) { getReal().putValue(name, value); }
	public void removeAttribute(String name) { getReal().removeAttribute(name); }
	@SuppressWarnings("deprecation")
	public void removeValue(String name) { getReal().removeValue(name); }
	public void setAttribute(String name, Object value) { getReal().setAttribute(name, value); }
	public void setMaxInactiveInterval(int interval) { getReal().setMaxInactiveInterval(interval); }
		
	/**
	 *  Wrappers compare by the session id captured at construction
	 */
	public boolean equals(Object other)
	{
		// Two wrappers are equal when their captured ids match, even if the live underlying
		// sessions have since changed.
		if (other instanceof RunnerHTTPSessionWrapper)
		{
			String otherId = ((RunnerHTTPSessionWrapper) other).getId();
			return (_id.equals(otherId));
		}
		else
		{
			return this.getReal().equals(other);
		}
	}
}
