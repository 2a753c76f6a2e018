/*
 * Holds the per-request state that proxy processing modules hand on to later modules: the mapped
 * resources, the response, SSO cookies and state, internal and external URLs, pagelet identifiers,
 * login headers and errors, and a generic key/value map. The constructor wraps the servlet request
 * in a PTEnsUrl and creates the session-data utility, so session lookups, getRequest and
 * isAdfResourceRequest all depend on the request given at construction. URL setters store
 * canonicalized strings, so later readers compare normalized forms. Login headers and login errors
 * are created lazily on first add, so their getters answer null until then.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.IErrorInfo;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.PageletInjectRequest;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * This class allows a module to pass information to subsequent modules in the proxy.
 */
public class PTIntermoduleData implements IIntermoduleData 
	{
	/**
	 * Generic string-keyed store shared by all modules for one request; it is a plain HashMap
	 * created in the constructor, so a later put under the same key silently replaces the earlier
	 * object.
	 */
	protected Map data;
	protected IRunnerResource originalRequestedResource = null;
	protected IRunnerResource currentRequestedResource = null;
	protected IOKHttpResponse response = null;
	protected PageletInjectRequest pageletInjectRequest = null;
	protected Exception error = null;
	protected XPArrayList transformedContent = null;
	protected IRunnerApplication application = null;
	protected Cookie ssoCookie = null;
	private Cookie persistedSSOCookie = null;
	protected Cookie loginRedirectOriginalDestinationCookie = null;
	protected boolean ssoLogoutRequested = false;
	protected IOKUrl internalRequestURL = null;
	protected String internalRequestURLCanonical = null;
	protected IUrlPath pathRelativeToResource = null;
	protected String matchedExternalURLPrefix = null;
	protected String responseRedirectURL = null;
	protected IAppLogger logger = null;
	protected Map<String, String> loginHeadersToSend = null;
	protected List<IErrorInfo> loginPageErrors = null;
	protected IProxyHttpSessionDataUtility proxyHttpSessionDataUtil = null;
	/**
	 * Starts at 0 and is only stored and returned here; whichever module sets it decides what it
	 * counts.
	 */
	protected int iResourceResponseTimeoutRemaining = 0;
	/**
	 * Defaults to -1 until setRequestedAuthenticationLevel is called.
	 */
	protected int		requestedAuthenticationLevel = -1;
	protected boolean	bUseDefaultExperience = false;
	protected IRequestLoginStateMachine currentSSORequest;
	protected boolean isSecure = false;
	protected List<String> roles;
	/**
	 * Both pagelet IDs default to -1 until a module sets them from the request URL.
	 */
	protected int pageletInstanceIDfromRequestUrl = -1;
	protected int pageletDatabaseIdFromRequestUrl = -1;
	protected String contextfromRequestUrl = null;
	protected String communityIDfromRequestUrl = null;
	protected HttpServletRequest httpServletRequest;
	/**
	 * Built from httpServletRequest in the constructor and again by refreshRequestUrl; stays null
	 * when the object was built with a null request.
	 */
	protected PTEnsUrl request = null;
	
	protected boolean bPageletRefreshMode = false;
	protected boolean bIsBinaryDownloadData = false;
	protected boolean bIsGatewayedRequestFromPortal = false;
	
	/**
	 * Recursion depth starts at 0 and the pagelet ID count at 1; both are only stored and returned
	 * here.
	 */
	private int currentPageletRecursionDepth = 0;
	private int currentPageletIdCount = 1;
	/**
	 * Defaults to 200 until a module sets another status.
	 */
	protected int httpStatusCodeOnResponse = 200;
	private boolean rewrittenAjaxRequest;
	
	private String internalReferrer;
	private boolean adfResourceRequest = false;

	/**
	 * The application must be non-null because its logger is fetched immediately; a null request
	 * is allowed and leaves request null while httpServletRequest is stored as null.
	 */
	public PTIntermoduleData(IRunnerApplication applicationParam, HttpServletRequest request)
		{
		application = applicationParam;
		logger = application.getLogger(AppLoggingComponent.LOGGER_APPLICATION, this);
		proxyHttpSessionDataUtil = new ProxyHttpSessionDataUtility();
		roles = new LinkedList<String>();
		
		if (request != null)
		{
			this.request = new PTEnsUrl(request);
		}
		this.httpServletRequest = request;
		// Initial capacity 10 is only a sizing hint; the map grows as modules add entries.
		this.data  = new HashMap(10);
		}
		
	/*
	 * Get and set generic data.  Modules can use this to put Objects that other modules need.  
	 */
	public Object getData(String key)
		{
		// Answers null both for a key never stored and for a key stored with a null value.
		return data.get(key);	
		}
		
	public void putData(String key, Object value)
		{
		data.put(key, value);
		}

	public HttpServletRequest getHttpServletRequest()
		{
		return httpServletRequest;
		}
		
	/**
	 * Rebuilds the PTEnsUrl from the same servlet request, so changes visible through that request
	 * after construction show up in getRequest; with a null servlet request nothing changes.
	 */
	public void refreshRequestUrl()
		{
		if (httpServletRequest != null)
			{
			// update request with new URL created from httpRequest
			this.request = new PTEnsUrl(httpServletRequest);
			}
		}
		
	public void setOriginalRequestedResource(IRunnerResource originalRequestedResourceParam)
		{
		this.originalRequestedResource = originalRequestedResourceParam;
		}
		
	public IRunnerResource getOriginalRequestedResource()
		{
		return originalRequestedResource;
		}
		
	public IRunnerResource getCurrentRequestedResource()
		{
		return currentRequestedResource;
		}
		
	public void setCurrentRequestedResource(IRunnerResource currentRequestedResourceParam)
		{
		this.currentRequestedResource = currentRequestedResourceParam;
		}
		
	public IOKHttpResponse getResponse()
		{
		return this.response;
		}
		
	public void setPageletInjectRequest(PageletInjectRequest request)
		{
		this.pageletInjectRequest = request;
		}
	
	public void setResponse(IOKHttpResponse response)
		{
		this.response = response;
		}
	
	public PageletInjectRequest getPageletInjectRequest()
		{
		return pageletInjectRequest; 
		}

	/**
	 * Answer the user session object associated with the specified
	 * request.
	 *
	 * @param request The current Internet request.
	 *
	 * @return The associated session.
	 */
	public IProxyUserSession getProxyUserSession(HttpServletRequest request) 
		{
	    // Delegates to the ProxyHttpSessionDataUtility made in the constructor, using the request
	    // passed in rather than the stored httpServletRequest.
	    return proxyHttpSessionDataUtil.getProxyUserSession(request);
	    }

	/**
	 * Sets the user session object associated with the specified
	 * request.
	 *
	 * @param userSession   The user session to associate with the request.
	 * @param request  The current Internet request.
	 */
	public void setProxyUserSession(IProxyUserSession userSession, HttpServletRequest request) 
		{
		// The utility takes the request first and the session second, the reverse of this method's
		// parameter order.
		proxyHttpSessionDataUtil.setProxyUserSession(request, userSession);
		}

	/**
	 * Answer the session preferences object associated with the specified request.
	 *
	 * @param request The current Internet request.
	 *
	 * @return The associated session preferences.
	 */
	public ISessionPrefs getSessionPrefs(HttpServletRequest request) 
		{
	    return proxyHttpSessionDataUtil.getSessionPrefs(request);
	    }
	
	// Used to pass an error to the error module to generate a message
	public Exception getError()
		{
		return error;
		}
		
	public void setError(Exception error)
		{
		this.error = error;
		}
		
	// Used to pass the intermediate collection of xp objects before final flattening
	public XPArrayList getTransformedContent()
		{
		return transformedContent;	
		}
		
	public void setTransformedContent(XPArrayList transformedContent)
		{
		this.transformedContent = transformedContent;	
		}

	
	public void setSSOCookie(Cookie ssoCookieParam)
		{ssoCookie = ssoCookieParam;}
	
	public Cookie getSSOCookie()
		{return ssoCookie;}

	/**
	 * Was a logout of SSO requested during the request processing.
	 */
	public boolean isSSOLogoutRequested()
		{
		return this.ssoLogoutRequested;
		}
	
	/**
	 * Sets if there was a logout request of SSO during the request processing.
	 */
	public void setSSOLogoutRequested(boolean value)
		{
		this.ssoLogoutRequested = value;
		}

	public void setLoginRedirectCookie(Cookie loginRedirectOriginalDestinationCookieParam)
		{loginRedirectOriginalDestinationCookie = loginRedirectOriginalDestinationCookieParam;}
	
	public Cookie getLoginRedirectCookie()
		{return loginRedirectOriginalDestinationCookie;}
	
	/**
	 * Answers null until one of the setInternalRequestURL overloads has run.
	 */
	public IOKUrl getInternalRequestURL()
		{return internalRequestURL;}
	
	public void setInternalRequestURL(IOKUrl internalRequestURL)
		{
		this.internalRequestURL = internalRequestURL;
		// The canonical string is derived from toString at set time, so a null URL fails here with
		// a NullPointerException; the String overload first builds the URL through the
		// application's HTTP service and then comes through this method.
		this.internalRequestURLCanonical = URLNormalizer.canonicalizeUrl(internalRequestURL.toString());
		}
	
	/**
	 * Sets the internal request URL from its string form.
	 * 
	 * @param internalRequestURL  The internal request url as a string
	 */
	public void setInternalRequestURL(String internalRequestURL)
		{setInternalRequestURL(application.getHttpService().CreateUrl(internalRequestURL));}

	public String getInternalRequestURLCanonical()
		{return internalRequestURLCanonical;}
	
	public void setPathRelativeToResource(IUrlPath path)
		{pathRelativeToResource = path;}
	
	public IUrlPath getPathRelativeToResource()
		{return pathRelativeToResource;}

	public boolean getUrlIsSecure()
		{return isSecure;}
	
	public void setUrlIsSecure(boolean isSecure)
		{this.isSecure = isSecure;}
	
	/**
	 * Canonicalized on entry, so the getter answers the normalized prefix rather than the raw
	 * string passed in.
	 */
	public void setMatchedExternalUrlPrefix(String matchedExternalURL)
		{matchedExternalURLPrefix = URLNormalizer.canonicalizeUrl(matchedExternalURL);}
	
	public String getMatchedExternalUrlPrefix()
		{
		// When the prefix was never set, a warning is logged and null is answered, so callers must
		// handle null.
		if (matchedExternalURLPrefix == null)
			{
			logger.Warn("Matched external prefix was null. Did the resource mapper set it after determining the resource?");
			return null;
			}
		return matchedExternalURLPrefix;
		}
	
	public String getResponseRedirectURL()
		{return responseRedirectURL;}
	
	public void setResponseRedirectURL(String responseRedirectURL)
		{this.responseRedirectURL = responseRedirectURL;}

	public void setResourceTimeoutRemaining(int iTime)
		{iResourceResponseTimeoutRemaining = iTime;}
		
	public int getResourceTimeoutRemaining()
		{return iResourceResponseTimeoutRemaining;}
	
	public void setInteractiveLoginHeaderToSend(String header, String value)
		{
		// The header name must be non-null and non-empty while the value may be null; for example
		// setting "X-A" to "1" and then to "2" leaves one entry with value "2".
		if (null != header  &&  0 < header.length())
		    {
		    if (null == loginHeadersToSend)
			{
			// Created on the first accepted header, so getInteractiveLoginHeadersToSend answers
			// null until then.
			loginHeadersToSend = new HashMap<String, String>();
			}
		    loginHeadersToSend.put(header, value);
		    }
		else
		    {
		    logger.Warn("Refused to add null interactive header.");
		    }
		}
	
	/**
	 * Answers the live map, or null if no header was ever accepted.
	 */
	public Map<String, String> getInteractiveLoginHeadersToSend()
		{return loginHeadersToSend;}

	/**
	 * Answers the live list, or null if addLoginPageErrorInfo was never called.
	 */
	public List<IErrorInfo> getLoginPageErrorInfo()
		{return loginPageErrors; }
	
	public void addLoginPageErrorInfo(IErrorInfo errorInfo)
		{
		// A null errorInfo is rejected before the list is created, so the list never gains a null
		// entry from this method.
		RunnerAssert.assertNotNullParameter("GenericErrorInfo", errorInfo);
		if (null == loginPageErrors)
			{
			loginPageErrors = new ArrayList<IErrorInfo>();
			}
		loginPageErrors.add(errorInfo);
		}

	public void setRequestedAuthenticationLevel(int _nLevel)
		{
		requestedAuthenticationLevel = _nLevel;
		}
		
	public int getRequestedAuthenticationLevel()
		{
		return requestedAuthenticationLevel;
		}
	
	/**
	 * Does the user session need to use the default page definition rather than the
	 * page definition for the requested resource?
	 */
	public boolean getUseDefaultExperienceDefinition()
		{
		return bUseDefaultExperience;
		}
	
	/**
	 * Indicate that the user session should use the default page definition rather than 
	 * the page definition for the requested resource.
	 */
	public void setUseDefaultExperienceDefinition(boolean _bUseDefault)
		{
		bUseDefaultExperience = _bUseDefault;
		}
	
	/**
	 * Answer the last known SSO request processing state. The request can be logging in,
	 * logging out, or already logged in. 
	 */
	public IRequestLoginStateMachine getSSORequestState()
		{
		return currentSSORequest;
		}
	
	public void setSSORequestState(IRequestLoginStateMachine _currentState)
		{
		this.currentSSORequest = _currentState;
		}
	
	public void setRolesMatchedForRequestedResource(List<String> _roles)
		{
		RunnerAssert.assertNotNull(RunnerErrorCode.ILLEGAL_ARGUMENT, "The role set can be empty, but you cannot be null.", roles);
		// Replaces the list reference, so the empty LinkedList made in the constructor is dropped
		// and later reads see the caller's list.
		this.roles = _roles;
		}
	
	/**
	 * Answer the list of roles matched for the requested resource.
	 * 
	 * @return The list of matched roles.
	 */
	public List<String> getRolesMatchedForRequestedResource()
		{
		// Answers the stored list itself, not a copy, so a caller's changes show up for every
		// later module.
		return this.roles;
		}
	
	public void setPersistedSSOCookie(Cookie persistedSSOCookie)
		{this.persistedSSOCookie = persistedSSOCookie;}
		
	public Cookie getPersistedSSOCookie()
		{return persistedSSOCookie;}
		
	/**
	 * Answers the PTEnsUrl built from the servlet request, or null when the object was built
	 * without one.
	 */
	public IUrl getRequest() 
		{return request;}
		
    /**
     * Sets the pagelet instance ID taken from the request URL.
     * 
     * @param _pageletInstanceIDfromRequestUrl
     */		
	public void setPageletInstanceIDfromRequestUrl (int _pageletInstanceIDfromRequestUrl)
		{
		this.pageletInstanceIDfromRequestUrl = _pageletInstanceIDfromRequestUrl;
		}
	
	public int getPageletInstanceIDfromRequestUrl()
		{
		return pageletInstanceIDfromRequestUrl;		
		}
	/**
     * Sets the pagelet database ID taken from the request URL.
     * 
     * @param _pageletDatabaseIdFromRequestUrl
     */	
	public void setPageletDatabaseIdFromRequestUrl (int _pageletDatabaseIdFromRequestUrl)
		{
		this.pageletDatabaseIdFromRequestUrl = _pageletDatabaseIdFromRequestUrl;
		}
	
	public int getPageletDatabaseIdFromRequestUrl()
		{
		return pageletDatabaseIdFromRequestUrl;		
		}
	
	/**
     * This is used to indicate that the incoming request is a call to 
     * refresh a pagelet.
     * 
     * @param _bRefresh
     */			
	public void setPageletRefreshMode (boolean _bRefresh)
		{
		bPageletRefreshMode = _bRefresh;
		}
	
	public boolean getPageletRefreshMode()
		{
		return bPageletRefreshMode;		
		}

	
	/**
     * This is used to indicate that the request/response carries
     * binary download data.
     * 
     * @param _bIsBinaryDownloadData
     */	
	public void setIsBinaryDownloadData(boolean _bIsBinaryDownloadData)
		{
		this.bIsBinaryDownloadData = _bIsBinaryDownloadData;
		}
	
	
	
	public boolean getIsBinaryDownloadData()
		{
		return this.bIsBinaryDownloadData;
		}
	
	public void setIsGatewayedRequestFromPortal (boolean _val) { bIsGatewayedRequestFromPortal = _val; }
	public boolean getIsGatewayedRequestFromPortal() { return bIsGatewayedRequestFromPortal; }

	/** @inheritDoc */
	public void setCurrentPageletRecursionDepth(int currentPageletRecursionDepth) 
		{ this.currentPageletRecursionDepth = currentPageletRecursionDepth; }
	
	/** @inheritDoc  */
	public int getCurrentPageletRecursionDepth() 
		{ return currentPageletRecursionDepth; }
	
	/** @inheritDoc */
	public void setCurrentPageletIdCount(int currentPageletIdCount) 
		{ this.currentPageletIdCount = currentPageletIdCount; }
	
	/** @inheritDoc  */
	public int getCurrentPageletIdCount() 
		{ return currentPageletIdCount; }

	/** @inheritDoc */
	public void setHttpStatusCodeOnResponse( int _httpStatusCodeOnResponse )
		{
		// Overwrites the default of 200.
		this.httpStatusCodeOnResponse  =  _httpStatusCodeOnResponse;
		}
	
	/** @inheritDoc */
	public int getHttpStatusCodeOnResponse()
		{
		return this.httpStatusCodeOnResponse;
		}

    public void setContextFromRequestUrl(String context)
        { contextfromRequestUrl = context; }
    
    public String getContextFromRequestUrl()
        { return contextfromRequestUrl; }
    
    public void setCommunityIDFromRequestUrl(String cid)
    	{ communityIDfromRequestUrl = cid; }
    
    public String getCommunityIDFromRequestUrl()
    	{ return communityIDfromRequestUrl; } 

    public void setRewrittenAjaxRequest(boolean isRewrittenAjax)
    	{
    	// Records whether the request is a rewritten Ajax request.
    	rewrittenAjaxRequest = isRewrittenAjax;
    	}
    
    public boolean isRewrittenAjaxRequest()
    {
    	return rewrittenAjaxRequest;
    }

    public void setInternalReferrer(String referrer)
    	{
    	this.internalReferrer = referrer;
    	}

    public String getInternalReferrer()
    {
    	return internalReferrer;
    }

	/*(non-Javadoc)
	 * @see com.lansadex.runner.modules.IIntermoduleData#setAdfResourceRequest(boolean)
	 */
	@Override
	public void setAdfResourceRequest(boolean isAdfResourceRequest) 
	{
		this.adfResourceRequest = isAdfResourceRequest;
	}

	/*(non-Javadoc)
	 * @see com.lansadex.runner.modules.IIntermoduleData#isAdfResourceRequest()
	 */
	@Override
	public boolean isAdfResourceRequest() 
	{
		// A request counts as an ADF resource request if the flag was set or if the request URL
		// carries the "_adf.ctrl-state" query parameter.
		if (adfResourceRequest) 
		{
			return true;
		}
		// For example a request ending in "?_adf.ctrl-state=abc" answers true even though
		// setAdfResourceRequest was never called, and setting the flag to false cannot change
		// that; with a null request only the flag counts.
		if (request != null && request.getQuery().getParamValue("_adf.ctrl-state") != null)
		{
			return true;
		}
		return false;			
	}
	
	
	
	}
