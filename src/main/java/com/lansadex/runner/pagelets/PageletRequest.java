/*
 * Holds the state of one pagelet request as it moves through the runner: the pagelet and its
 * library-qualified name, the remote HTTP request and response, error details, parsed head and
 * body elements and chunks, and rendering flags such as content type, head separation and inline
 * refresh. Other code fills it through the setters and reads it back through the getters, and most
 * methods only store and return fields. Resize page and relay values are not kept here but in the
 * proxy user session reached through the servlet request. The canonical URL is computed on demand
 * and cached until the request URL changes.
 */
package com.lansadex.runner.pagelets;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.impl.transformers.JavaScript;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.retriever.IRemoteRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.portlet.client.container.PortletRendition;
import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PageletRequest
{
	/**
	 * Separator between the library and pagelet names in a fully qualified name;
	 * SetFullyQualifiedPageletName searches for the same ':' character literal.
	 */
	public static final char NAME_SEPARATOR = ':';

	/**
	 * Default value of m_contentType; isIFrameRequest compares it against the iframe value,
	 * ignoring case.
	 */
	public static final String PAGELET_CONTENT_TYPE_HTML = "html";

	public static final String PAGELET_CONTENT_TYPE_IFRAME = "iframe";

	public static final String PAGELET_CONTENT_TYPE_DATA = "data";

	protected IPagelet m_pagelet;

	protected String m_strFullyQualifiedName;

	protected String m_strName;

	protected String m_strLibraryName;

	protected String m_strInstanceID = null;

	protected boolean m_bInlineRefresh = false;

	protected int m_nRefreshInterval = 0;

	protected int m_nTimeout = -1;

	protected Collection<ITagPageletParameter> m_tagPageletParameters;

	protected Exception m_exception;

	protected Map<String, String> m_headers;

	protected int m_nErrorCode;

	protected String m_strErrorMessage;

	protected IRemoteRequest m_httpRequest;

	protected IOKHttpResponse m_httpResponse;

	protected URL m_url;

	/**
	 * Cache for getCanonicalUrl; null means not yet computed, and SetRequestURL resets it so that
	 * a new URL is canonicalized again.
	 */
	protected String m_canonicalUrl = null;

    /**
     * Holds the IDs returned by getId() of each login info recorded through AddAccessedLoginForm;
     * stays null until the first one, and HasAccessedLoginForm treats null as empty.
     */
    protected List<Object> m_AccessedLoginForms;

	protected HTMLElement m_bodyElement;

	protected HTMLElement m_headElement;

	protected HTMLElement m_CSAPIelement;

	protected List<JavaScript> m_CSAPIScripts;

	/* --- list chunks ---------------------------------------------------------------------------------------------- */
	protected XPArrayList m_bodyListChunks;

	protected XPArrayList m_headListChunks;

	/*
	 * used to determine what the requested content to return is, in the case
	 * that the pagelet can return different flavors of it
	 */
	protected String m_contentType = PageletRequest.PAGELET_CONTENT_TYPE_HTML;

	/* determines if we want to wrap JS only pagelets */
	protected boolean m_bJSWrap = false;

	/*
	 * determines whether to include Community Server API Javascript binding in
	 * markup
	 */
	protected boolean m_bIncludeCSAPI = false;

	/* the URL of the page the pagelet is being called from */
	protected String m_callingPage = null;

	protected String m_context = null;

	protected String m_communityID = null;

	protected boolean m_bIsCommunity = false;

	protected String m_HTMLElementID = null;

	protected PageletParameterEditorTypes m_prefpageName = null;
	
	protected boolean m_bForwardQSParams = false;
	
	protected boolean m_bSeparateHead = false;
	
	protected boolean m_bProcessHeadSeparately=false;
	
	protected boolean m_bConsumePage=false;
	
	protected boolean m_bForceAbsoluteURLS = false;

	protected Map<PageletInjectParams, String> m_iframeStyling = null;
	
	protected PageletHTTPErrorMode m_HTTPErrorMode = PageletHTTPErrorMode.ERROR_WITH_COMMENT;
	
	protected PortletRendition m_portletRendition;

	protected String m_chrome;
	
	protected IUrl m_chromeCss;

	public PageletRequest()
	{
		// Only the tag parameter list and the CS API script list are created here, so their add
		// methods need no null check; every other object field starts null until it is set.
		m_tagPageletParameters = new ArrayList<ITagPageletParameter>();
		m_headers = null;
		m_httpResponse = null;
		m_nErrorCode = 0;
		m_strErrorMessage = null;
		m_httpRequest = null;
		m_exception = null;
		m_url = null;
        m_AccessedLoginForms = null;
		m_context = null;
		m_communityID = null;
		m_bIsCommunity = false;
		m_HTMLElementID = null;
		m_bForwardQSParams = false;
		m_bSeparateHead = false;
		m_bProcessHeadSeparately = false;
		m_bConsumePage = false;
		m_iframeStyling = null;
		m_HTTPErrorMode = PageletHTTPErrorMode.ERROR_WITH_COMMENT;
		m_CSAPIScripts = new ArrayList<JavaScript>();
	}

	public IPagelet GetPagelet()
	{
		return m_pagelet;
	}

	public String GetFullyQualifiedPageletName()
	{
		return m_strFullyQualifiedName;
	}

	public String GetPageletName()
	{
		return m_strName;
	}

	public String GetPageletLibraryName()
	{
		return m_strLibraryName;
	}

	public String GetPageletInstanceID()
	{
		return m_strInstanceID;
	}

	public String GetContent()
	{
		// Requires SetResponse to have been called first, since m_httpResponse starts null.
		return m_httpResponse.GetBodyAsString();
	}

	public IOKHttpResponse GetResponse()
	{
		return m_httpResponse;
	}

	public int GetErrorCode()
	{
		return m_nErrorCode;
	}

	public String GetErrorText()
	{
		return m_strErrorMessage;
	}

	public Exception GetException()
	{
		return m_exception;
	}

	public Collection<ITagPageletParameter> GetTagPageletParameters()
	{
		// Returns the field itself, so a caller that adds to the collection changes this request.
		return m_tagPageletParameters;
	}

	public void AddTagPageletParameter(ITagPageletParameter param)
	{
		m_tagPageletParameters.add(param);
	}
	
	public HTMLElement GetBodyDisplayElement()
	{
		return m_bodyElement;
	}
	
	public HTMLElement GetHeadDisplayElement()
	{
		return m_headElement;
	}
	
	public HTMLElement GetCSAPIDisplayElement()
	{
		return m_CSAPIelement;
	}
	
	/**
	 * Add script to list of CS API Scripts associated with this page/portlet
	 */
	public void AddCSAPIScript(JavaScript script)
	{
		m_CSAPIScripts.add(script);
	}

	/**
	 * Get list of CS API scripts associated with this page/portlet.
	 */
	public List<JavaScript> GetCSAPIScripts()
	{
		return m_CSAPIScripts;
	}
	
	/**
	 * Concatenates the load code of every registered script in insertion order, passing bStatic
	 * unchanged to each; with no scripts the result is an empty string.
	 */
	public String getCSAPIScriptInjectionCode(boolean bStatic)
	{
		StringBuilder sb = new StringBuilder();
		for(JavaScript script : m_CSAPIScripts)
		{
			sb.append(script.getLoadScriptCode(bStatic));
		}
		return sb.toString();
	}

	public XPArrayList GetBodyListChunks()
	{
		return m_bodyListChunks;
	}

	public XPArrayList GetHeadListChunks()
	{
		return m_headListChunks;
	}
	
	
	public Map<String, String> GetHeaders()
	{
		return m_headers;
	}

	public IRemoteRequest GetHTTPRequest()
	{
		return m_httpRequest;
	}
	
	public URL GetRequestUrl()
	{
		return m_url;
	}
	
	public boolean HasAccessedLoginForm(IResourceRemoteLoginInfo _info)
	{
		if (m_AccessedLoginForms == null)
		{
			return false;
		}
		
		// Membership is decided by ID equality through List.contains, so two login info objects
		// with the same ID count as the same form.
		return m_AccessedLoginForms.contains(_info.getId());
	}

	public void SetPagelet(IPagelet _pagelet)
	{
		m_pagelet = _pagelet;
	}

	/**
	 * Splits at the first ':' and returns an error message, or null on success; on failure every
	 * field is left unchanged. Example: "lib:news" gives library "lib" and name "news", "a:b:c"
	 * gives library "a" and name "b:c", and "news" returns the message. A null argument throws
	 * NullPointerException at indexOf.
	 */
	public String SetFullyQualifiedPageletName(String _strFullyQualifiedName)
	{
		int separatorIndex = _strFullyQualifiedName.indexOf(':');
		if (separatorIndex < 0)
		{
			return "Attribute should be of the form libraryname:pageletname.  Could not find ':' in name " + _strFullyQualifiedName + ".";
		}

		m_strFullyQualifiedName = _strFullyQualifiedName;
		m_strName = _strFullyQualifiedName.substring(separatorIndex + 1, _strFullyQualifiedName.length());
		m_strLibraryName = _strFullyQualifiedName.substring(0, separatorIndex);
		return null;
	}

	/**
	 * Changes only the short name; the fully qualified name and the library name keep their
	 * earlier values.
	 */
	public void SetPageletName(String _strName)
	{
		m_strName = _strName;
	}

	public void SetPageletInstanceID(String _instanceID)
	{
		m_strInstanceID = _instanceID;
	}

	public void SetResponse(IOKHttpResponse _response)
	{
		m_httpResponse = _response;
	}

	public void SetError(int _nErrorCode, String _strErrorText)
	{
		m_nErrorCode = _nErrorCode;
		m_strErrorMessage = _strErrorText;
	}

	/**
	 * Copies both the ID and the message out of the error code, so GetErrorCode and GetErrorText
	 * describe the same error.
	 */
	public void SetError(RunnerErrorCode _error)
	{
		m_nErrorCode = _error.getErrorCodeID();
		m_strErrorMessage = _error.getErrorMessage();
	}

	public void SetException(Exception _exception)
	{
		m_exception = _exception;
	}

	public void SetHeaders(Map<String, String> _headers)
	{
		m_headers = _headers;
	}

	public void SetBodyDisplayElement(HTMLElement _element)
	{
		m_bodyElement = _element;
	}

	public void SetHeadDisplayElement(HTMLElement _element)
	{
		m_headElement = _element;
	}
	
	public void SetCSAPIDisplayElement(HTMLElement _element)
	{
		m_CSAPIelement = _element;
	}
	
	public void SetBodyListChunks(XPArrayList _element)
	{
		m_bodyListChunks = _element;
	}

	public void SetHeadListChunks(XPArrayList _element)
	{
		m_headListChunks = _element;
	}
	
	public void SetHTTPRequest(IRemoteRequest request)
	{
		m_httpRequest = request;
	}
	
	public void SetRequestURL(URL url)
	{
		m_url = url;
		// Clears the cached canonical form so that getCanonicalUrl recomputes it from the new URL.
		m_canonicalUrl = null;
	}

	/**
	 * Computes the canonical string once through URLNormalizer and reuses it until SetRequestURL
	 * is called again. m_url must be set before the first call, otherwise toString throws
	 * NullPointerException.
	 */
	public String getCanonicalUrl()
	{
		if (m_canonicalUrl == null)
		{
			m_canonicalUrl = URLNormalizer.canonicalizeUrl(m_url.toString());
		}
		
		return m_canonicalUrl;
	}
	
	public void AddAccessedLoginForm(IResourceRemoteLoginInfo _info)
	{
		if (m_AccessedLoginForms == null)
		{
			// The list is created on first use; duplicates are kept, because add does no check.
			m_AccessedLoginForms = new LinkedList<Object>();
		}
		
		m_AccessedLoginForms.add(_info.getId());
	}

	public static List<PageletRequest> CastObjectList(Object _oList)
	{
		// Unchecked cast: the elements are not examined here, so a wrong element type only shows
		// up when a caller reads one.
		return (List<PageletRequest>) _oList;
	}

	public void SetCallingPage(String callingPage)
	{
		m_callingPage = callingPage;
	}

	public void SetContext(String context)
	{
		m_context = context;
	}
	
	public void SetCommunityID(String cID)
	{
		m_communityID = cID;
	}

	public void SetHTMLElementID(String HTMLElementID)
	{
		m_HTMLElementID = HTMLElementID;
	}

	public void SetPrefpageName(PageletParameterEditorTypes prefpageName)
	{
		m_prefpageName = prefpageName;
	}

	public String GetContentType()
	{
		return m_contentType;
	}

	public void SetContentType(String contentType)
	{
		m_contentType = contentType;
	}

	public boolean GetJSWrap()
	{
		return m_bJSWrap;
	}

	public void SetJSWrap(boolean bJSWrap)
	{
		m_bJSWrap = bJSWrap;
	}

	public boolean GetIncludeCSAPI()
	{
		return m_bIncludeCSAPI;
	}

	public void SetIncludeCSAPI(boolean bIncludeCSAPI)
	{
		m_bIncludeCSAPI = bIncludeCSAPI;
	}
	
	public boolean GetForwardQSParams()
	{
		return m_bForwardQSParams;
	}

	public void SetForwardQSParams(boolean bForwardValue)
	{
		m_bForwardQSParams = bForwardValue;
	}
	
	public boolean GetSeparateHead()
	{
		return m_bSeparateHead;
	}

	public void SetSeparateHead(boolean bSeparateHead)
	{
		m_bSeparateHead = bSeparateHead;
	}
	
	public boolean GetProcessHeadSeparately() 
	{
		return m_bProcessHeadSeparately;
	}

	public void SetProcessHeadSeparately(boolean bProcessHeadSeparately)
	{
		m_bProcessHeadSeparately = bProcessHeadSeparately;
	}
	
	public boolean GetConsumePage() 
	{
		return m_bConsumePage;
	}

	public void SetConsumePage(boolean bConsumePage)
	{
		m_bConsumePage = bConsumePage;
	}
	
	public boolean GetForceAbsoluteURLS() 
	{
		return m_bForceAbsoluteURLS;
	}

	public void SetForceAbsoluteURLS(boolean bForceAbsoluteURLS)
	{
		m_bForceAbsoluteURLS = bForceAbsoluteURLS;
	}
	
	public PageletHTTPErrorMode GetHTTPErrorMode()
	{
		return m_HTTPErrorMode;
	}

	public void SetHTTPErrorMode(PageletHTTPErrorMode HTTPErrorMode)
	{
		m_HTTPErrorMode = HTTPErrorMode;
	}

	public String GetCallingPage()
	{
		return m_callingPage;
	}

	public String GetContext()
	{
		return m_context;
	}

	public String GetCommunityID()
	{
		return m_communityID;
	}
	
	public String GetHTMLElementID()
	{
		return m_HTMLElementID;
	}

	public PageletParameterEditorTypes GetPrefpageName()
	{
		return m_prefpageName;
	}

	public boolean GetIsCommunity()
	{
		return m_bIsCommunity;
	}

	public void SetIsCommunity(boolean bIsCommunity)
	{
		m_bIsCommunity = bIsCommunity;
	}

	/**
	 * Finds the proxy user session through the application's intermodule data for the servlet
	 * request. When either is missing it falls back to "iframe-resize.html"; otherwise the session
	 * supplies the page, keyed by this request.
	 */
	public String GetResizePage(HttpServletRequest request)
	{
		IRunnerApplication application = ApplicationService.getInstance();
		IIntermoduleData intermoduleData = application.getIntermoduleData(request);
		
		if(intermoduleData == null)
		{
			return "iframe-resize.html";
		}
		
		IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
		
		if(userSession == null)
		{
			return "iframe-resize.html";
		}
		
		return userSession.getResizePage(this);
	}
	
	/**
	 * Uses the same session lookup as GetResizePage; with no intermodule data or user session the
	 * URL is dropped without notice.
	 */
	public void SetResizePage(String url, HttpServletRequest request)
	{
		IRunnerApplication application = ApplicationService.getInstance();
		IIntermoduleData intermoduleData = application.getIntermoduleData(request);
		
		if(intermoduleData == null)
		{
			return;
		}
		
		IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
		
		if(userSession == null)
		{
			return;
		}
		
		userSession.setResizePage(url, this);
	}

	/**
	 * Uses the same lookup as GetResizePage but returns null when no session is reachable;
	 * PollingUtils treats any non-null result as needing polling.
	 */
	public String GetRelay(HttpServletRequest request)
	{
		IRunnerApplication application = ApplicationService.getInstance();
		IIntermoduleData intermoduleData = application.getIntermoduleData(request);
		
		if(intermoduleData == null)
		{
			return null;
		}
		
		IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
		
		if(userSession == null)
		{
			return null;
		}
		
		return userSession.getRelay(this);
	}
	
	/**
	 * Stores the relay in the user session; it does nothing when no session is reachable, so a
	 * later GetRelay returns null.
	 */
	public void SetRelay(String url, HttpServletRequest request)
	{
		IRunnerApplication application = ApplicationService.getInstance();
		IIntermoduleData intermoduleData = application.getIntermoduleData(request);
		
		if(intermoduleData == null)
		{
			return;
		}
		
		IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
		
		if(userSession == null)
		{
			return;
		}
		
		userSession.setRelay(url, this);
	}
	
	public Map<PageletInjectParams, String> GetIFrameStylingParams() 
	{
		return m_iframeStyling;
	}

	public void SetIFrameStylingParams(Map<PageletInjectParams, String> iframeStyling)
	{
		m_iframeStyling = iframeStyling;
	}
	
	public void SetPortletRendition(PortletRendition rendition)
	{
		m_portletRendition = rendition;
	}
	
	public PortletRendition getPortletRendition()
	{
		return m_portletRendition;
	}
	
	public boolean isCCFPortlet()
	{
		// Requires SetPagelet first, because m_pagelet has no default.
		return m_pagelet.isCCFPortlet();
	}
	
	/**
	 * A null content type counts as not iframe; the match ignores case, so "IFRAME" also matches.
	 */
	public boolean isIFrameRequest()
	{
		if(m_contentType == null)
		{
			return false;
		}
		
		return m_contentType.equalsIgnoreCase(PageletRequest.PAGELET_CONTENT_TYPE_IFRAME);
	}
	
	public void setChrome(String chrome)
	{
		m_chrome = chrome;
	}

	public String getChrome()
	{
		return m_chrome;
	}
	
	/**
	 * Parses the value into a PTEnsUrl; when parsing throws MalformedURLException the field keeps
	 * whatever it held before, which is null if it was never set.
	 */
	public void setChromeCss(String chromeCss)
	{
		try
		{
			m_chromeCss = new PTEnsUrl(chromeCss);
		}
		catch (MalformedURLException ex)
		{
		}
	}
	
	public String getChromeCss()
	{
		// Returns null when no stylesheet URL has been stored.
		return m_chromeCss != null ? m_chromeCss.toString() : null;
	}
	
	public boolean getAddInlineRefreshToAllUrls() {
		return m_bInlineRefresh;
	}
	
	/**
	 * Forwards the value to the pagelet only if one is already set; a pagelet set afterwards does
	 * not receive it, so SetPagelet must come first for the setting to reach the pagelet.
	 */
	public void setAddInlineRefreshToAllUrls(boolean _val) {
		if (m_pagelet != null) {
			m_pagelet.setAddInlineRefreshToAllUrls(_val);
		}
		
		m_bInlineRefresh = _val;
	}
	
	/**
	 * Boxes the int field, whose default is 0.
	 */
	public Integer getRefreshInterval() {
		return m_nRefreshInterval;
	}
	
	/**
	 * Forwarding follows the same order rule as setAddInlineRefreshToAllUrls. The value is then
	 * unboxed into the int field, so a null argument throws NullPointerException after it has been
	 * passed to any pagelet that is set.
	 */
	public void setRefreshInterval(Integer _val) {
		if (m_pagelet != null) {
			m_pagelet.setRefreshInterval(_val);
		}
		
		m_nRefreshInterval = _val;
	}
}
