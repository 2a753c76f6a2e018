package com.lansadex.tags;

import com.lansadex.openfoundation.web.IXPRequest;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.tags.constants.AccessStyles;
import com.lansadex.tags.engine.interfaces.helper.IErrorData;

/**
 * The supplier of environment variables.
 * Objects of this type hide the access of request-specific variables from the tag engine,
 * some of which are specific to a servlet environment.
 */
public interface IEnvironment
{
   /**
    * return current IHTTPRequest
    * @return current IHTTPRequest
    */
   IXPRequest GetCurrentHTTPRequest();

   /**
    * retrieve current IHTTPResponse
    * @return IHTTPResponse
    */
   IXPResponse GetCurrentHTTPResponse();

   /**
    * returns the base url.
    * @return current base url
    */
   String GetCurrentNormalizedBaseURL();

   /**
    * returns the url of the current request
    * @return the current request url
    */
   String GetCurrentRequestURL();

   /**
    * Retrieve the locale for the current request
    * @return the locale string for the request
    */
   String GetLocale();

   /**
    * Retrieve language for the current request
    * @return the language string for the request
    */
   String GetLanguage();

   /**
    * Retrieve the time zone for the current request
    * @return the time zone string
    */
   String GetTimeZone();

   /**
    * Get the current user session.
    * @return current user session
    */
   Object GetUserSession();
   /**
    * Get the access style
    * @return current access style
    */
   AccessStyles GetAccessStyle();

   /**
    * Looks up a string for the given key helper and key.
    */
   String GetString(Object keyHelper, java.lang.String key);

	/**
	  *	Returns an array of any errors in this collection
	  */
	IErrorData[] GetErrorData();

	/**
	  * Shows if there has been any errors
	  * @return true for at least one error
	  */
	boolean HasErrors();
}
