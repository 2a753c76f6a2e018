/*
 * Declares the per-request state that processing modules pass to one another as a request moves
 * through the stages. The accessors come in getter/setter pairs. They cover the resource being
 * served, the response and its redirect URL, SSO cookies and login state, pagelet identifiers
 * taken from the request URL, and flags that describe the kind of request. Session data is not
 * stored here; it is looked up from the HttpServletRequest passed in. getData and putData give an
 * open key-value store for values that have no dedicated accessor.
 */
package com.lansadex.runner.modules;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.exceptions.IErrorInfo;
import com.lansadex.runner.pagelets.PageletInjectRequest;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;

import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.IUrlPath;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

/**
 * The data carrier between the modules
 * 
 */
public interface IIntermoduleData
{
	/**
	 * Each constant's value is its own name; nothing in this interface reads them.
	 */
	String NTLM_USER="NTLM_USER";
	String NTLM_PASSWORD="NTLM_PASSWORD";
	
	String KERBEROS_USER="KERBEROS_USER";
	String KERBEROS_PASSWORD="KERBEROS_PASSWORD";
	String KERBEROS_SERVER="KERBEROS_SERVER";
	
	 /**
	  * The original resource has accessors separate from the current one, so setting the current
	  * requested resource does not touch what the client first asked for.
	  */
	 void setOriginalRequestedResource(IRunnerResource originalRequestedResource);
	  
	 IRunnerResource getOriginalRequestedResource();

	 IRunnerResource getCurrentRequestedResource();

	 void setCurrentRequestedResource(IRunnerResource resource);
	
	 void setResponse(IOKHttpResponse response);
	 
	 /**
	  * Sets the pagelet inject request carried between the modules
	  * @param pageletInjectRequest
	  */
	 void setPageletInjectRequest(PageletInjectRequest pageletInjectRequest);
	 
	 IOKHttpResponse getResponse();
	 
	 PageletInjectRequest getPageletInjectRequest();

	 /**
	  * Session and preferences are looked up through the request argument rather than held by this
	  * object, so callers must pass the request being processed.
	  */
	 IProxyUserSession getProxyUserSession(HttpServletRequest request);
  
	 void setProxyUserSession(IProxyUserSession sessionInfo, HttpServletRequest request);
  
	 ISessionPrefs getSessionPrefs(HttpServletRequest request);
          
	 Exception getError();

	 void setError(Exception error);
	 
	 XPArrayList getTransformedContent();
	 
	 void setTransformedContent(XPArrayList transformedContent);

	 void setSSOCookie(Cookie ssoCookie);
  
	 void setPersistedSSOCookie(Cookie sessionId);

	 Cookie getSSOCookie();

	 Cookie getPersistedSSOCookie();
 
	 boolean isSSOLogoutRequested();
	
	 void setSSOLogoutRequested(boolean ssoLogoutRequested);

	 void setLoginRedirectCookie(Cookie loginRedirectCookie);

	 Cookie getLoginRedirectCookie();

	 String getResponseRedirectURL();
	
	 void setResponseRedirectURL(String responseRedirectURL);
	
	 /**
	  * The internal request URL can be set from an IOKUrl or from a canonical string, and it is
	  * exposed both as an IOKUrl and as its canonical string.
	  */
	 IOKUrl getInternalRequestURL();

	 String getInternalRequestURLCanonical();
	 
	 void setInternalRequestURL(IOKUrl internalRequestURL);
	 
	 void setInternalRequestURL(String canonicalUrl);
	 
	 /**
	  * The portion of the requested url which matches portions in the resource.
	  * @param pathRelativeToResource
	  */
	 void setPathRelativeToResource(IUrlPath pathRelativeToResource); 
	 
	 IUrlPath getPathRelativeToResource();
	 
	 /**
	  * Indicates whether the original url provided by the client was "https://..."
	  */
	 boolean getUrlIsSecure();	
	 
	 void setUrlIsSecure(boolean urlIsSecure);	 
	 
	 /** 
	  * If the requested URL is for an external resource, this will identify the portion 
	  * of the url that matched the configured prefix. 
	  * @param urlPrefix
	  */
	 void setMatchedExternalUrlPrefix(String urlPrefix);
	 
	 String getMatchedExternalUrlPrefix();
	 
	 /**
	  * Given a login authenticator module needs to insert a header on interactive login requests, it can use this method to inform the application
	  * @param headerName
	  * @param headerValue
	  */
	 void setInteractiveLoginHeaderToSend(String headerName, String headerValue);
	 
	 /**
	  * Returns a map where the key is the header name and the value is the header value
	  */
	 Map<String,String> getInteractiveLoginHeadersToSend();
	 
	 /**
	  * Login page errors build up: addLoginPageErrorInfo adds one entry at a time, and this getter
	  * returns them as a list.
	  */
	 List<IErrorInfo> getLoginPageErrorInfo();
	 
	 void addLoginPageErrorInfo(IErrorInfo errorInfo);

	 void setResourceTimeoutRemaining(int remaining);

	 int getResourceTimeoutRemaining();

	 void setRequestedAuthenticationLevel(int remaining);

	 int  getRequestedAuthenticationLevel();

	 boolean getUseDefaultExperienceDefinition();
     
	 /**
	  * Sets whether the default experience definition is used
	  * @param flag
	  */
	 void setUseDefaultExperienceDefinition(boolean flag); 
	 
	 IRequestLoginStateMachine getSSORequestState();
	 
	 void setSSORequestState(IRequestLoginStateMachine ssoRequestState);

	 HttpServletRequest getHttpServletRequest();

	 /**
	  * Gives the incoming request as an IUrl, alongside the raw servlet request returned just
	  * above.
	  */
	 IUrl getRequest();

	 void refreshRequestUrl();

	 /**
	  * Values labelled as coming from the request URL: pagelet instance id, pagelet database id,
	  * context and community id, each with its own setter and getter.
	  */
	 void setPageletInstanceIDfromRequestUrl(int pageletInstanceID);

	 int getPageletInstanceIDfromRequestUrl();

	 void setPageletDatabaseIdFromRequestUrl(int pageletDatabaseId);

	 int getPageletDatabaseIdFromRequestUrl();

	 void setContextFromRequestUrl(String context);

	 String getContextFromRequestUrl();

	 void setCommunityIDFromRequestUrl(String communityID);

	 String getCommunityIDFromRequestUrl();

	 void setPageletRefreshMode(boolean pageletRefresh);

	 boolean getPageletRefreshMode();

	 void setIsBinaryDownloadData(boolean isDownload);

	 boolean getIsBinaryDownloadData();

	 void setIsGatewayedRequestFromPortal(boolean isGatewayed);

	 boolean getIsGatewayedRequestFromPortal();

	 /**
	  * Recursion depth and id count are plain ints for pagelet processing; the interface puts no
	  * bounds on them.
	  */
	 void setCurrentPageletRecursionDepth(int pageletRecursion);

	 int getCurrentPageletRecursionDepth();

	 void setCurrentPageletIdCount(int pageletIdCount); 

	 int getCurrentPageletIdCount();

	 /**
	  * The HTTP status code to apply to the outgoing response, held as a plain int.
	  */
	 void setHttpStatusCodeOnResponse(int statusCode);

    int getHttpStatusCodeOnResponse();

    void setRewrittenAjaxRequest(boolean rewrittenAjaxRequest);
    
    boolean isRewrittenAjaxRequest();
    
    void setInternalReferrer(String internalReferrer);
    
    String getInternalReferrer();
   
    void setAdfResourceRequest(boolean adfResourceRequest);
    
    boolean isAdfResourceRequest();
    
    /**
     * Use to get  data by key
     * 
     * @param key
     */
    Object getData(String key);
    
    /**
     * use to put data by key
     * 
     * @param key
     * @param data
     */
    void putData(String key, Object data);
    
}
