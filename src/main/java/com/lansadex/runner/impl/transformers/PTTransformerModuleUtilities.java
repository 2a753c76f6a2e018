/*
 * Rewrites the target of a remote redirect so that it points back through the gateway.
 * TransformRedirectTarget takes the target from the Location header on a redirect status, or from
 * the url= part of a Refresh header. It resolves the target against the response URL,
 * canonicalizes it and looks up the persisted resource it belongs to. Only when such a resource
 * exists does it rewrite the target and write it back into the same header, using the static
 * Refresh helpers to split and rebuild that header.
 */
package com.lansadex.runner.impl.transformers;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;

import java.net.URL;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;
import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

/**
 * Miscellaneous helpers used by the transformation module.
 */
public class PTTransformerModuleUtilities 
{
	
	public static final Pattern REFRESH_URL_PATTERN = Pattern.compile("url=(\\S+)", Pattern.CASE_INSENSITIVE);
    /**
     * Captures digits followed directly by a semicolon, so "5; url=..." yields 5.
     */
    public static final Pattern REFRESH_TIME_PATTERN = Pattern.compile("(\\d+);");
	
	/**
	 * Transforms the redirect response from the remote server if one was detected,
	 * either through a redirect status code with a Location header or through a Refresh header.
	 * Applies inline refresh mode if on.
	 * 
	 * @return The url the response header was set to OR null if there is no need to set the gateway url. 
	 */
	
	public String TransformRedirectTarget
		( IOKHttpResponse remoteresponse
		, IRunnerResource resource
		, IIntermoduleData intermoduleData
		, IAppLogger m_logger
		, URLRewriter m_URLRewriter		
		, Collection<IRunnerResource> allResources
		)
	{
		// check if a redirect has actually occurred, if so, transform the redirect target
		String strTarget = null;
		boolean isRedirect = false;
		
		int iResponseCode = remoteresponse.GetResponseCode();
		String locationHdr = remoteresponse.GetResponseHeaders().GetHeader("Location");
		String refreshHdr = remoteresponse.GetResponseHeaders().GetHeader("Refresh");
		
		// A redirect status takes priority; if its Location header is absent the target stays null
		// and the Refresh header is not consulted.
		if(HttpConstants.IsHTTPRedirectCode(iResponseCode))
		{
		  strTarget = locationHdr;
		  isRedirect = true;
		}
		else if (refreshHdr != null)
		{
		  strTarget = parseRefreshUrl(refreshHdr);
		  
		}
		if(strTarget != null)
		{
			m_logger.Debug("Detected redirect response to [" + strTarget + "]");
			
			// check to see if the referenced target is a part of the original set of resources
			IPersistenceService persistenceSvc = ApplicationService.getInstance().getPersistenceService();
			
			/* 
			 * this will handle more unusual url scenarios, 
			 * ie. urls with user credentials
			 */
			URL combinedUrl = HttpUtils.combineUrls(remoteresponse.GetUrl(), strTarget);
			// A target that cannot be combined with the response URL leaves the headers unchanged.
			if( combinedUrl == null ){
				return null;
			}
			
			String canonicalURL = URLNormalizer.canonicalizeUrl(combinedUrl.toString());
			if(canonicalURL==null){
				return null;  //not a real url..
			}
			// Only targets that map to a persisted resource are rewritten; otherwise null is
			// returned and the response is left as received.
			IRunnerResource matchedResource = persistenceSvc.getResourceForSourcePath( canonicalURL );
			
			if( matchedResource == null ){
				return null; //the url has not been remediated
			}
			
			String strMatchedExternalURLPrefix = null;
			// because of inplace rewrite, the matched external url prefix has to be rebuilt for pagelets
			int nPageletID = intermoduleData.getPageletDatabaseIdFromRequestUrl();
			// -1 means the request URL names no pagelet, so the plain matched prefix is used
			// instead.
			if(nPageletID != -1) {
				IPersistentPagelet ppagelet =  new ResourceHelper().getPageletByID(nPageletID);
				Pagelet pagelet = new Pagelet(ppagelet);
				boolean refreshModeOn = pagelet.getAddInlineRefreshToAllUrls();
				pagelet.getResource();
				// The prefix carries the pagelet's id and its inline-refresh setting, so the
				// rewritten target keeps that pagelet context.
				strMatchedExternalURLPrefix = m_URLRewriter.GenerateGatewayURLPrefix(
						intermoduleData.getMatchedExternalUrlPrefix(), 
						String.valueOf(nPageletID), 
						refreshModeOn, 
						pagelet.getId(), 
						intermoduleData.getContextFromRequestUrl(), 
						intermoduleData.getCommunityIDFromRequestUrl());
			}
			else {
				strMatchedExternalURLPrefix = intermoduleData.getMatchedExternalUrlPrefix();
			}
			
			String strTransformedTarget = null;
			
			String ensembleUrl = intermoduleData.getRequest().getAppBaseURL();
			// Passing the canonical form means the rewrite works on the resolved absolute URL
			// rather than on the raw header value.
			strTransformedTarget = m_URLRewriter.jTransformSingleURLwithCrossResourceFallBack(
					  canonicalURL, //not the original strTarget!
					  resource.getInternalUrl(ensembleUrl),
					  strMatchedExternalURLPrefix,
					  intermoduleData.getRequest());
			
			if( isRedirect ) //update the location which may be a relative URL
				{
				remoteresponse.GetResponseHeaders().SetHeader("Location", strTransformedTarget);
				m_logger.Debug("Setting Location header to [" + strTransformedTarget + "]");
				}
			else { //update the refresh url
				// The original delay is kept, so "5; url=/a" becomes "5; url=" plus the rewritten
				// target; a header with no digits-and-semicolon delay gets 0.
				String transRefreshHdr = constructRefreshHeader( parseRefreshTime(refreshHdr), strTransformedTarget );			
				remoteresponse.GetResponseHeaders().SetHeader("Refresh", transRefreshHdr);
				m_logger.Debug("Setting Refresh header to [" + transRefreshHdr + "]");
			}
			
			return strTransformedTarget;
		}

		return null;
		
	}

	public Collection<IRunnerResource> getAllResources() {
		return new ResourceHelper().getAllResources();
	}
	
	/**
	 * Returns 0 when no delay is found or when the digits overflow an int.
	 */
	public static int parseRefreshTime(String refreshHdr) {
        Matcher matcher = REFRESH_TIME_PATTERN.matcher(refreshHdr);
        if (matcher.find()) {
            try {
                return Integer.valueOf(matcher.group(1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }
    
	/**
	 * Returns null when the header has no url= token.
	 */
	public static String parseRefreshUrl(String refreshHdr) {
        Matcher matcher = REFRESH_URL_PATTERN.matcher(refreshHdr);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }
    
	public static String constructRefreshHeader(int time, String url) {
	    return time + "; url=" + url;
	}
	
}
