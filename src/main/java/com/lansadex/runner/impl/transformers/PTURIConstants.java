/*
 * Static helpers that build URI strings for transformers: the image server and stylesheet
 * locations, the return URI of the current pagelet or resource, and the host page address. The
 * return and host page values pass through java.net.URI so that non-ASCII characters come back
 * percent-encoded. When the string does not parse, the raw string is returned instead.
 */
package com.lansadex.runner.impl.transformers;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.i18n.javaprop.I18nHelper;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.resource.IRunnerResource;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * This handles various return URIs that may be used for transformation.
 * The transformers may ask for some of these while they are constructing a new tag object.
 */

public abstract class PTURIConstants
{

	public static String GetImageServerURI(IIntermoduleData _intermoduleData)
	{
		return ApplicationService.getInstance().getImageServerURI(_intermoduleData);
		
	}

	public static String GetStyleSheetURI(IIntermoduleData _intermoduleData)
	{
		String strLanguage = I18nHelper.getLanguage();
		// Appends a per-language stylesheet path, so language "en" ends the URI in
		// mainstyle-en.css.
		return GetImageServerURI(_intermoduleData) + "lansadex/common/public/css/mainstyle-" + strLanguage + ".css";
	}

	public static String GetReturnURI(IIntermoduleData _intermoduleData, boolean _bPagelet, PageletRequest _pagelet)
	{
		String strReturn = "";
		if( _bPagelet )
		{			
			IRunnerResource pageletParentResource = null;
			IPersistentPagelet ppagelet  = null;
			Pagelet pagelet = null;
			
			// A supplied PageletRequest is used first. Otherwise the pagelet is loaded by the
			// database id from the request URL, but only when the request URL carries a
			// non-negative instance id.
			if(_pagelet != null) {
				ppagelet = _pagelet.GetPagelet();
			}
			else{
				if(_intermoduleData.getPageletInstanceIDfromRequestUrl() >= 0) {
					ppagelet = new ResourceHelper().getPageletByID(  _intermoduleData.getPageletDatabaseIdFromRequestUrl() );
				}
			}
			
			
			pagelet = new Pagelet(ppagelet);
			pageletParentResource = pagelet.getResource();
			
			String ensembleUrl = _intermoduleData.getRequest().getAppBaseURL();
			// If any part is missing, the return URI stays empty.
			if( pageletParentResource != null && pageletParentResource.getInternalURLPrefix(ensembleUrl)!= null && ppagelet != null && ppagelet.getPageletURL() != null )
			{
				strReturn += pageletParentResource.getInternalURLPrefix(ensembleUrl);
				strReturn += ppagelet.getPageletURL();
				
			}
		}
		else
		{
			strReturn = _intermoduleData.getMatchedExternalUrlPrefix();
		}
		try {
			URI uri = new URI(strReturn);
			return uri.toASCIIString();
		} catch (URISyntaxException e) {
			return strReturn;
		}
	
	}

	public static String GetHostPageURI(IIntermoduleData _intermoduleData)
	{
		// The string form of the request object is taken as the host page URI.
		String strReturn = _intermoduleData.getRequest().toString();
		
		// Check if the string has any url characters that need to be escaped
		try {
			URI uri = new URI(strReturn);
			return uri.toASCIIString();
		} catch (URISyntaxException e) {
			return strReturn;
		}
	}

	
}
