/*
 * Runs in the request processing chain to find which runner resource an incoming request addresses
 * and to record it in the per-request intermodule data for later modules. onMapResource maps the
 * request URL, flags AJAX requests and translates the Referer into the resource's internal URL
 * space; when nothing matches, it retries with the Referer and redirects, or sends root requests
 * to the welcome page. For a matched resource it then enforces the HTTP and HTTPS access rules and
 * the OpenSocial proxy restriction before storing the resource. init must succeed first, because
 * the mapping service reference it stores is used on every request.
 */
package com.lansadex.runner.xsdadapter;

import HTTPClient.ParseException;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.PTProcessingModule;
import com.lansadex.runner.impl.httputil.PTUrl;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IResourceMappingService;
import com.lansadex.runner.resource.IRunnerResource;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

/**
 *Determine which remote resource a user's HttpServletRequest refers to.
 *Part of the Runner processing chain, the Resource Mapping Module is
 *responsible for associating each incoming request with the correct
 *runner resource type.
 *
 *@see com.lansadex.runner.resource.IRunnerResource
 *@see com.lansadex.runner.resource.IResourceMappingService
 */
public class ResourceMappingModule 
        extends PTProcessingModule
{
	
	/**
	 * An unmapped request for exactly this path ends processing with only an info log instead of
	 * continuing down the chain.
	 */
	public static final String FAVICON_REQUEST_URI = "/favicon.ico";

	// **** PUBLIC METHODS ****
	/**
	*Create and initialize the resource mapping module.
	*
	*@param _runner		a reference back to the IRunnerApplication
	*@return			true if successful, false otherwise
	*/
	public boolean init(IRunnerApplication _runner)
	{
		// Failure cause if any
		Exception cause = null;	
		
		// Any exception from the base init or the service lookup is caught so init reports failure
		// by returning false rather than throwing; the logged cause is null when the base init
		// just returned false.
		try {
			// Call base implementation, retrieve reference to 
			// resource mapper
			if(super.init(_runner)) {
				// Retrieve reference to resource mapping service
				_runnerResourceMap = _runner.getResourceMappingService();
				return true;
			} // if
		} catch(Exception anyException) {
			cause = anyException;
		} // try-catch
		
		// Module initialization failed
		safeLogMessage(cause, "Failed to initialize module.");
		return false;
	}// init()

	
	@Override
	public IAppLoggingComponent getLogComponent() {
		// Messages from this module go to the mapper logger.
		return AppLoggingComponent.LOGGER_MAPPER;
	}// getLogComponent()

	
	/**
	 *Determines the remote resource that the HttpServletRequest refers to and
	 *stores it in the intermodule data.
	 *
	 *@param _req		HttpServletRequest object associated with the current request.
	 *@param _resp		HttpServletResponse object associated with the current request.
	 *@return			SKIP_TO_DONE if a redirect was sent or the request is ignored,
	 *					CONTINUE_TO_NEXT_MODULE otherwise
	 */
	@Override
	public PTModuleReturnCode onMapResource(HttpServletRequest _req, HttpServletResponse _resp) throws Exception{
		IIntermoduleData         intermoduleData = getIntermoduleData(_req);
		
		// wrap request in PTEnsUrl and 
		// fill in some incoming request data (non-runner in nature) for future lookup
		PTEnsUrl requestUrl = new PTEnsUrl(_req);
									
		// 1. Construct mapper request, find resource
		IRunnerResource runnerResource = _runnerResourceMap.getRunnerResource(requestUrl, intermoduleData);
		
		// 2. Flag rewritten ajax requests, then extract the internal referrer and provide it to intermodule.
        String ajaxHdr = _req.getHeader( "Oracle-Ensemble-Ajax" );
		       
		// this header is an indication that this is an AJAX request
        if (ajaxHdr != null && ajaxHdr.equalsIgnoreCase( "true" )) {
        	// Only the value true, in any letter case, sets the flag; a missing or different
        	// header leaves it untouched.
        	intermoduleData.setRewrittenAjaxRequest( true );
        }
	
		// Get the referrer from the request
		String referer = _req.getHeader("Referer");
	    
		// Set the internal referrer on the intermodule data object.
		// The internal referrer just contains the request URL as it would appear in the
		// local, internal URL space.
		try {
			// The internal referrer is set only when a resource matched and the Referer path
			// starts with its external prefix; a Referer that PTUrl cannot parse only logs a
			// warning, and the internal referrer stays unset.
			if (runnerResource != null && referer != null) {
				// Get the internal and external url prefixes for this resource.
				String internalPrefix = runnerResource.getInternalURLPrefix();
				String externalPrefix = runnerResource.getExternalURLPrefix();
				
				// Take the last path part of the referrer, transform it
				PTUrl revisionUrl = new PTUrl(referer);
				String refererPath = revisionUrl.GetFullPath();
				
				// indexOf of 0 means the path begins with the prefix; e.g. external prefix
				// /ext/res, internal prefix /int/res and Referer path /ext/res/page.html give
				// suffix /page.html and internal referrer /int/res/page.html.
				if (refererPath != null && refererPath.indexOf(externalPrefix) == 0)
				{
					// take what's left after the prefix
					String refererSuffix = refererPath.substring(externalPrefix.length());
					
					// construct the revised internal referrer using the URL prefix of the resource
					String internalReferer = internalPrefix + refererSuffix;
					
					intermoduleData.setInternalReferrer(internalReferer);
				}
			}
		}
		catch (ParseException ex) {
			// Cannot revise referer; skip internal referer
			m_logger.Warn(ex, "Cannot construct URL from referer header");
		}
		
		
		// Determine what the "remapped" or "rewritten" URL (externalUrl) would be for the ORIGINAL incoming request.
		// This is needed for so we can handle requests that are relative to the ensemble root.  Note that we
		// cannot use the same reconstruction techniques that we use elsewhere in runner because the request
		// has already been mapped (and thus we can't use mapped resource info for this determination).
		String externalUrl = _req.getRequestURI();
		// The external URL is the raw request URI plus any non-empty query string; e.g. URI /x/y
		// with query a=1 gives /x/y?a=1.
		String qs = _req.getQueryString();
		if (qs != null && !qs.isEmpty()) externalUrl += '?' + qs;
		
		// If no resource was found and the "remapped" URI starts with "/" and HTTP referer header field has a value,
		// the request may have been intended to be resolved relative to the resource root and now we need to redirect
		// to a valid "remapped" URL. 
		if (runnerResource == null &&  externalUrl.startsWith( "/" ) 
		        && referer != null && !referer.equals( "" )) {
			// Reached only when nothing matched, the URI is absolute and the Referer is non-empty;
			// mapping the Referer instead finds the resource whose page issued a root-relative
			// link.
			m_logger.Debug( "Mapping resource using referer: " + referer );
			PTEnsUrl url = new PTEnsUrl( referer );
			// The original request's app context is copied onto the Referer URL so the mapping
			// uses the same context as the incoming request.
			url.copyAppContext( intermoduleData.getRequest() );
			
			// Re-map the resource using the URL obtained from the Referer header
			runnerResource = _runnerResourceMap.getRunnerResource( url, intermoduleData );
			// The matched external prefix is read from the intermodule data right after this
			// remap, so it belongs to the resource just found from the Referer.
			if ( runnerResource != null ) {
				// Redirecting if the resource was found based on the Referer
	        	String resourceRoot = intermoduleData.getMatchedExternalUrlPrefix();
	        	// strip trailing slash
	        	if ( resourceRoot.endsWith( "/" )) {
	        		// Dropping the trailing slash avoids a double slash; e.g. prefix /res/ becomes
	        		// /res, and a request for /img/a.png redirects to /res/img/a.png.
	        		resourceRoot = resourceRoot.substring( 0, resourceRoot.length() - 1 );
	        	}			
	        	// redirect to revised external url
	        	_resp.sendRedirect( resourceRoot + externalUrl );
	        	
	            // A resource found through the Referer always ends in a redirect; the original
	            // request itself is never mapped to it.
	            return PTModuleReturnCode.SKIP_TO_DONE;	            
			} //if resource found
		} //if resource null, uri absolute 
		
		
		/*
		Check to see if we were requesting the root Ensemble URL, in which case, we want to redirect to
		the "welcome" page.  We need to add a trailing slash so that we can correctly resolve relative URL
		references within the portlet.
		*/
		
		// To help with trouble shooting the real original request, we compute these two strings.
		HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();
		// The URI drives the favicon and OpenSocial checks below, while the full URL drives the
		// HTTP and HTTPS scheme checks.
		String requestURI = _req.getRequestURI();
		String requestURL = headerUtil.getFullRequestURL(_req);


		// Root requests with no resource go to the welcome page under the app context; e.g.
		// context /ctx redirects to /ctx/welcome/.
		if (runnerResource == null && requestUrl.isRootRequest()) {
			/*  
			   we're at the root URL for the ensemble instance, send the user to the 
			   welcome page, including a trailing slash so we can correctly resolve relative URLs.
			*/
			String newURL = requestUrl.getAppContext() + "/welcome/";
			
			_resp.sendRedirect(newURL);
			
			//we do not want to pass the request to any other Runner module once the redirect has been sent.
			return PTModuleReturnCode.SKIP_TO_DONE;
		} else if (runnerResource == null) {
	
			//Update message to include original request URL
			
			StringBuffer errorMessage = new StringBuffer("Resource not found. ")
				.append("The runner resource map could not map the following URL to a resource: ")
				.append(_req.getRequestURL().toString());
						
			// The message is logged only for the favicon case; any other unmapped request
			// continues down the chain with no resource stored in the intermodule data.
			String strErrorMessage = errorMessage.toString();                         

			//Injecting condition for favicon.ico to minimize the logs
			if (   (requestURI != null && requestURI.equals(FAVICON_REQUEST_URI) ) ) {
				// Just log an info and return
		    	m_logger.Info(strErrorMessage + " Ignoring favicon.ico request.");
		    	return PTModuleReturnCode.SKIP_TO_DONE;
			}
			
			//Let the following modules handle the unmapped request.
			return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
		} //do we have a runner resource?
	    
		
		
		
		//Check to see if the request URL had a scheme of HTTP or HTTPS. 
		if (requestURL.regionMatches(true, 0, "https://", 0, 8)) {
			//This request arrived with a HTTPS url. If the resource is not allowed to be access securely, 
			//throw an appropriate exception
			if (!runnerResource.isAccessibleSecurely() ) {
				// A secure request for a resource not allowed over HTTPS fails with
				// INVALID_AUTH_TYPE rather than being redirected to plain HTTP.
				throw new RunnerException(RunnerErrorCode.INVALID_AUTH_TYPE, 
					"Resource [" + runnerResource.getName() + "] cannot accessed using secure HTTPS.");
			}
		} else {
			// The request has a HTTP scheme. If the resource cannot be accessed in an insecure 
			// manner, redirect to HTTPS.
			if (!runnerResource.isAccessibleInSecurely() ) {
				m_logger.Debug("Resource [" + runnerResource.getName() + "] cannot accessed using nonsecure HTTP.");
				// The redirect happens only when the URL begins with http: in any letter case;
				// otherwise nothing is redirected and processing continues over plain HTTP.
				if (requestURL.substring(0,5).equalsIgnoreCase("HTTP:")) {
					String requestURLwHTTPS = requestURL.substring(4, requestURL.length());
					requestURLwHTTPS = "https" + requestURLwHTTPS;
					_resp.sendRedirect(requestURLwHTTPS);
					return PTModuleReturnCode.SKIP_TO_DONE;
				}
			}
		} // if the request has a HTTP scheme
		
		// A request whose URI, with a trailing slash added when missing, ends with the container's
		// external prefix is its proxy address and is refused with OPENSOCIAL_PROXY; e.g. prefix
		// /os/ and URI /os give /os/, which matches.
		if ( runnerResource.isOpenSocialContainer() ) {
			// check if this url matches that of a Proxy url
			// which is restricted from being accessed by clients 
			String resourcePrefix = runnerResource.getExternalURLPrefix();
			String preppedUrl;
			if (requestURI.endsWith("/"))
				preppedUrl = requestURI;
			else
				preppedUrl = requestURI + '/';
			
		
			// Throw proxy URL is restricted exception
			if(preppedUrl.endsWith(resourcePrefix)) {
				throw new RunnerException(RunnerErrorCode.OPENSOCIAL_PROXY);
			} // if
		} // isOpenSocialContainer()
		
		// Only a request that mapped and passed the scheme and proxy checks gets here, and both
		// the original and the current requested resource start as the mapped resource.
		IIntermoduleData intermodule = getIntermoduleData(_req);
		intermodule.setOriginalRequestedResource(runnerResource);
		intermodule.setCurrentRequestedResource(runnerResource);			
    	
		//indicate to the RunnerServlet that processing should continue to later modules
		// in the Runner processing chain and for this resource.
		return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
	}
	
    
    // **** PRIVATE MEMBERS ****
   
    /** Reference to active resource mapping service */
    IResourceMappingService _runnerResourceMap;       
    
}// class ResourceMappingModule
