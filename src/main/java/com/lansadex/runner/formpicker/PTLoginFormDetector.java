/*
 * Decides, from per-form settings, whether a proxied response is a resource's login, logout or
 * error page, and extracts the login form's action URL. Every page check goes through
 * MatchesURLPattern, which either matches the response's canonical URL against a wildcard pattern
 * or searches the response body with a regular expression. The login info chooses the mode
 * separately for each page type. CanBeLoginPage is a cheap gate on content type and status that
 * callers run before the per-form checks.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.autologin.ILoginFormDetector;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class PTLoginFormDetector extends PTRunnerObject implements ILoginFormDetector
{
    public PTLoginFormDetector(IRunnerApplication app)
    {
        super(app,AppLoggingComponent.LOGGER_AUTOLOGIN);
    }
    
    public boolean CanBeLoginPage(IOKHttpResponse okresponse)
    {
        if(okresponse == null)
            return false;
        //Check that the requested resource is HTML as the html content is required
        //to interpret the data.
        String strMimeType = okresponse.GetResponseHeaders().GetMimeType();
        // Passes only when the MIME type, lowercased and trimmed, starts with text/html and the
        // status is exactly 200; "Text/HTML; charset=UTF-8" with status 302 fails, as does a
        // missing MIME type.
        if(null != strMimeType && strMimeType.toLowerCase().trim().startsWith("text/html"))
        {
            if(okresponse.GetResponseCode() != HttpURLConnection.HTTP_OK)
            {
                m_logger.Debug("PTLoginFormDetector is not going to check non-200 response.");
                return false;
            }
        } 
        else
        {
        	m_logger.Debug("PTLoginFormDetector is not going to check non-text response.");
        	return false;
        }
        return true;
    }
    
    private static boolean isURLMatchedByPattern(String sURL, String sPattern)
    {
    	XPArrayList asChunks = new XPArrayList();
    	if( null != sPattern && null != sURL)
    	{
	    	int nChar;
	    	while( -1 != (nChar = sPattern.indexOf('*')) )
	    	{	    
	    		String sChunk = sPattern.substring(0,nChar);
	    		if( null != sChunk && sChunk.length() > 0 )
	    		{
	    			asChunks.Add(sChunk);
	    		}
	    		sPattern = sPattern.substring( nChar + 1);
	    	}
	    	if( sPattern.length() > 0 )
	    	{
	    		asChunks.Add( sPattern );
	    	}
	    	
	    	nChar = 0;
	    	for( int lChunk = 0; lChunk < asChunks.GetSize();lChunk++ )
	    	{	    	
	    		String sChunk = (String)asChunks.GetElement(lChunk);
	    		nChar = sURL.indexOf(sChunk, nChar);
	    		if( -1 == nChar )
	    		{
	    			return false;
	    		}
	    		else
	    		{
	    			nChar += sChunk.length();
	    		}
	    	}    	
	    	return true;
    	}
    	return false;
    }
    
	private boolean MatchesURLPattern(IOKHttpResponse okresponse, IResourceRemoteLoginInfo logininfo, 
			String urlPatternToMatch, String textPatternToMatch, boolean bUseTextMatch, String pageType)
    {
    	if (null == logininfo)
    	{
    		return false;
    	}
    	
        // The flag picks exactly one mode; the other mode's pattern is ignored even if it is set.
        if( bUseTextMatch == false )
        {
        	m_application.getHttpService();
        	if( null == urlPatternToMatch || urlPatternToMatch.equals(""))
        	{
	        	m_logger.Debug("Skipped URL pattern matching for " + pageType
	        			+ " page: pattern to match is empty or null");
	        	return false;
        	}
            
            String responseUrl = okresponse.getCanonicalUrl();
            // The configured pattern is canonicalized with URLNormalizer before it is matched
            // against the response's canonical URL.
            String urlFromLoginInfo = URLNormalizer.canonicalizeUrl( urlPatternToMatch );
            if( isURLMatchedByPattern(responseUrl, urlFromLoginInfo))
            {
                m_logger.Info("Found " + pageType + "page at " + responseUrl);
                return true;
            }            
        } 
        else 
        {
        	if( null != textPatternToMatch && textPatternToMatch.length() > 0 )
        	{
        		String strResponse = okresponse.GetBodyAsString();
        		// The regex is compiled on every call and searched anywhere in the body; an
        		// invalid pattern throws PatternSyntaxException to the caller, and an empty
        		// pattern returns false without reading the body.
        		Pattern ptrn = Pattern.compile(textPatternToMatch);
        		Matcher mchr = ptrn.matcher(strResponse);
        		if (mchr.find())
        		{ 
        			m_logger.Info("Found " + pageType + " page via regex at " + okresponse.GetUrl());
        			return true;
        		}
        		else
        		{
        			m_logger.Debug("Didn't find " + pageType + " page via regex at " + okresponse.GetUrl());
        		}
        	}	
        }
        return false;
    }
	
	public String GetLoginPageActionURL(IOKHttpResponse okresponse, IResourceRemoteLoginInfo logininfo)
	{		
		if (null == logininfo)
		{
			return null;
		}
		
		// Returns null unless the page passes IsLoginPage for this same form.
		if (!IsLoginPage(okresponse, logininfo))
		{
			return null;
		}
		
		boolean bUseTextMatch = logininfo.getUseTextPatternForActionURL();
		String strLoginActionURL = null;
		
		if ( bUseTextMatch == false)
		{
			// In URL mode the configured action URL is returned as written, without checking it
			// against the page.
			strLoginActionURL = logininfo.getLoginActionURL();
			if( null == strLoginActionURL || strLoginActionURL.equals("") )
			{
				m_logger.Error("Skipped login page detection: IResourceRemoteLoginInfo loginFormURL is empty or null");
		    	return null;
			}		
		}
		else
		{
        	String strPattern = logininfo.getLoginActionTextPattern();
        	if( null != strPattern && strPattern.length() > 0 )
        	{
        		String strResponse = okresponse.GetBodyAsString();
        		Pattern ptrn = Pattern.compile(strPattern);
        		Matcher mchr = ptrn.matcher(strResponse);
        		if (mchr.find())
        		{ 
        			// With capture groups, group 1 becomes the action URL, otherwise the whole
        			// match; no match leaves it null.
        			if (mchr.groupCount() > 0)
        			{
        				strLoginActionURL = mchr.group(1);
        			}
        			else if(mchr.groupCount() == 0)
        			{
        				strLoginActionURL = mchr.group();
        			} 
        		}
        	}
			
		}
		
		if(strLoginActionURL != null)
		{
			// Unescapes HTML-encoded ampersands, so "login.do?a=1&amp;b=2" becomes
			// "login.do?a=1&b=2"; the null check also covers a group 1 that took no part in the
			// match.
			strLoginActionURL = strLoginActionURL.replaceAll("&amp;", "&");
		}
		
		return strLoginActionURL;
	}
	
	public boolean IsLoginPage(IOKHttpResponse okresponse, 
			IResourceRemoteLoginInfo logininfo)
    {
		// The login, logout and error checks differ only in which URL, text pattern and mode flag
		// they take from the login info; the last argument only labels log messages.
		if (null == logininfo)
		{
			return false;
		}
		boolean bRes = MatchesURLPattern( okresponse, logininfo, 
									logininfo.getLoginPageURL(),
									logininfo.getLoginPageTextPattern(),
									logininfo.getUseTextPatternForLoginPageDetection(),
									"login");                
		return bRes;
    }
	
	public boolean IsLogoutPage(IOKHttpResponse okresponse, IResourceRemoteLoginInfo logininfo)
    {
		if (null == logininfo)
		{
			return false;
		}
		boolean bRes = MatchesURLPattern( okresponse, logininfo, 
									logininfo.getLogoutPageURL(),
									logininfo.getLogoutPageTextPattern(),
									logininfo.getUseTextPatternForLogoutPageDetection(),
									"logout");                
		return bRes;
    }
	
	public boolean IsErrorPage(IOKHttpResponse okresponse, IResourceRemoteLoginInfo logininfo)
    {   
		if (null == logininfo)
		{
			return false;
		}
		boolean bRes = MatchesURLPattern( okresponse, logininfo, 
										logininfo.getErrorPageURL(),
										logininfo.getErrorPageTextPattern(),
										logininfo.getUseTextPatternForErrorPageDetection(),
										"error");                
		return bRes;
    }
	
	
	
}
