/*
 * Declares the steps for handling a page's pagelet requests. These steps set, copy and clear the
 * request list held in an XPHashtable session. They decide on and prepare the CSAPI include,
 * filter requests by login and authorization, and process the remaining, auto-login and invalid
 * requests. Most methods share the same context: the servlet request and response, the proxy user
 * session and an IIntermoduleData module.
 */
package com.lansadex.runner.pagelets;

import HTTPClient.ParseException;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.retriever.IPTWrappedRequest;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;
import com.lansadex.tags.IEnvironment;
import com.lansadex.uiinfrastructure.web.ISessionManager;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IPageletOperations
{
    /**
     * set, clear and getPageletRequestsCopy all work through the same XPHashtable session
     * argument.
     */
    void clearPageletRequests(XPHashtable session);
    void setPageletRequests(XPHashtable session, List<PageletRequest> _pageletRequests);
    
    /**
     * Checks for pagelet requests that need csapi
     *
     * @param pageletRequests the pagelet requests to check
     * @param module the intermodule executor to check
     * @return <tt>true</tt> if CSAPI needs to be included on the page
     */
    boolean needsCSAPIInclude(XPArrayList pageletRequests, IIntermoduleData module);

    /**
     * Pre-processes pagelet request to apply content customizations and other
     * values to the pagelet request.
     *
     * @param pgRequest the pagelet request to pre-process
     * @param module the intermodule executor to pre-process
     * @param session the current users' HTTP session
     * @param errors the list of error messages to add to
     * @throws ParseException
     */
    void preprocessCSAPI( PageletRequest pgRequest, IIntermoduleData module, XPHashtable session, XPArrayList errors)
        throws ParseException;

    /**
     * Takes and returns an XPArrayList, the same type as the errors argument of preprocessCSAPI,
     * with an optional exception alongside the message.
     */
    XPArrayList addErrorToList(XPArrayList errors, String msg, Exception e);    
    List<PageletRequest> getPageletRequestsCopy(XPHashtable session);
    /**
     * Declared to throw Exception, so callers must handle any checked failure raised while
     * processing.
     */
    void processPageletRequests(List<PageletRequest> _pageletRequests, IProxyUserSession proxySession,
        HttpServletRequest srvReq, HttpServletResponse srvResp, ISessionManager sessionMgr,
        IEnvironment ie, IIntermoduleData module, IPTWrappedRequest ptRequest)
        throws Exception;
    /**
     * Each of the three filters takes a request list and returns a List<PageletRequest>; the login
     * and combined security filters may throw HTMLException, while getAuthorizedPagelets declares
     * no checked exception.
     */
    List<PageletRequest> getLoginRequiredPagelets(List<PageletRequest> pageletsRequests, HttpServletRequest srvReq,
        IProxyUserSession usrSession, IIntermoduleData module) throws HTMLException;
    List<PageletRequest> getAuthorizedPagelets(List<PageletRequest> pageletsRequests,
        HttpServletRequest srvReq, IProxyUserSession proxySession, IIntermoduleData module);
    List<PageletRequest> handlePageletSecurity(List<PageletRequest> pageletsRequests, HttpServletRequest srvReq, 
            IProxyUserSession proxySession, IIntermoduleData module) throws HTMLException;
    /**
     * Unlike processPageletRequests, this also receives the session preferences as an
     * ISessionPrefs.
     */
    void processAutoLoginPageletRequests(List<PageletRequest> requiredLoginPageletRequests,
        HttpServletRequest req, HttpServletResponse resp, IProxyUserSession proxyUserSessionData,
        ISessionPrefs sessionPrefs, ISessionManager session, IEnvironment env, IIntermoduleData ctx,
        IPTWrappedRequest wrappedRequest)
        throws Exception;
    /**
     * Takes one request together with the list of rendered requests, and may throw HTMLException.
     */
    void processInvalidPageletRequests(IIntermoduleData module, List<PageletRequest> renderedPageletRequests,
        PageletRequest pgRequest)
        throws HTMLException;
}
