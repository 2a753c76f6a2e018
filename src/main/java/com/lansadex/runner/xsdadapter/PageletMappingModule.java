/*
 * Maps an incoming pagelet request URL onto the pagelet's backing resource and records the results
 * on the request's intermodule data for later modules. init must run first, because it creates the
 * rewriter that onMapResource relies on. A request whose URI is not a pagelet URL passes straight
 * to the superclass. Otherwise the module stores the pagelet id, instance id, context, community
 * id and refresh mode, loads the pagelet from the persistence service, and builds the internal
 * request URL from the resource's prefix plus the request's suffix and query.
 */
package com.lansadex.runner.xsdadapter;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.transformers.URLRewriter;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrlPath;

public class PageletMappingModule
    extends PTProcessingModule
{

    private URLRewriter           urlrewriter;
    
    // initialization of the module
    @Override
    public boolean init(IRunnerApplication application)
    {
        // Created before the superclass init runs, so the rewriter exists before any request is
        // mapped.
        urlrewriter = new URLRewriter(application);
        return super.init(application);
    }
    
    public IAppLoggingComponent getLogComponent()
    {
      return AppLoggingComponent.LOGGER_MAPPER;
    }

    /**
     * Does the start work for handling a pagelet request: puts the data parsed from the
     * request URL onto the intermodule data object, so that all other modules know
     * what request URL they need to handle.
     *
     * @param request provides the request of type HttpServletRequest
     * @param response provides the response of type HttpServletResponse
     * @return the result of the superclass implementation
     * @throws Exception
     */
    @Override
    public PTModuleReturnCode onMapResource(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        IIntermoduleData data = getIntermoduleData(request);
    	// Parse the URL to get the pagelet database ID
        String strRequestURI = request.getRequestURI();
        if (urlrewriter.IsPageletURL(strRequestURI)==false)
            return super.onMapResource(request, response);

        // The database id parsed here is stored for other modules and is also used below to load
        // the pagelet and its resource.
        int iPageletDB_ID = urlrewriter.ParsePageletDatabaseID(strRequestURI);
        m_logger.Info("Pagelet ID extracted from Proxy Args is [" + iPageletDB_ID + "]");            
        data.setPageletDatabaseIdFromRequestUrl( iPageletDB_ID );

        int iPageletInstanceID = urlrewriter.ParsePageletInstanceID( request.getRequestURI() );
        m_logger.Info("Pagelet instance ID extracted from Proxy Args is [" + iPageletInstanceID + "]");   
        data.setPageletInstanceIDfromRequestUrl(iPageletInstanceID);
    
        String sContextName = urlrewriter.ParseContextURL(request.getRequestURI());
        // Context and community id are stored only when the parsed value is non-empty, so a
        // missing value leaves these data fields unset here.
        if( null != sContextName && !sContextName.equalsIgnoreCase( "" ) ){
        	m_logger.Info("Pagelet context extracted from Proxy Args is [" + sContextName + "]");
            data.setContextFromRequestUrl(sContextName);
        }
        String sCommunityID = urlrewriter.ParseCommunityID(request.getRequestURI());
        if( null != sCommunityID && !sCommunityID.equalsIgnoreCase( "" ) ){
            m_logger.Info("Pagelet community ID extracted from Proxy Args is [" + sCommunityID + "]");
            data.setCommunityIDFromRequestUrl(sCommunityID);
        }
        data.setPageletRefreshMode( urlrewriter.ParsePageletRefreshMode(strRequestURI) );

        // Get the pagelet's resource and its name
        IPersistenceService persistenceSvc = ApplicationService.getInstance().getPersistenceService();
        IPersistentPagelet pagelet = persistenceSvc.getPagelet(iPageletDB_ID);
        IRunnerResource runnerResource = pagelet.getResource();
        String strResourceName = runnerResource.getName();
        m_logger.Info("Pagelet producer resource Name is [" + strResourceName + "]");

        // Set the external pagelet url prefix of the proxy
        data.setMatchedExternalUrlPrefix(urlrewriter.extractProxyArgsURLPrefix(request.getRequestURL().toString()));
        // The internal resource url prefix is prepended to the proxy args url suffix
        // to create the url mapped back to the external resource
        String strPrefix = runnerResource.getInternalURLPrefix( data.getRequest().getAppBaseURL() );
        String strPostfix = urlrewriter.extractProxyArgsURLSuffix (request.getRequestURL().toString());
        // The path relative to the resource is recorded before the query string is appended, so it
        // never includes the query.
        data.setPathRelativeToResource(new PTEnsUrlPath(strPostfix));
        String strQueryString = request.getQueryString();
        if (strQueryString != null && strQueryString.length() > 0)
        {
            // For example, prefix P, suffix /s and query q=1 give the internal URL P/s?q=1. An
            // empty or null query adds nothing, not even the question mark.
            strPostfix += "?" + strQueryString;
        }
        data.setInternalRequestURL(m_application.createURL(strPrefix + strPostfix));
        // Set the requested resource, also as the original one that the login phases read: a URL
        // that module 10 maps to no resource (a ccf producer's) is mapped here alone
        data.setOriginalRequestedResource(runnerResource);
        data.setCurrentRequestedResource(runnerResource);
        
        return super.onMapResource(request, response);
    }
}
