/*
 * Static helpers that find a locale and look up localized text. A locale comes from an explicit
 * argument or from an HttpServletRequest, which may itself be taken from PTRequestCtx. A bundle
 * name is prefixed with BUNDLE_PACKAGE, loaded through ResourceBundle, and then read by key.
 * Message-set lookups go through the application's II18NService instead. No state is kept, and
 * most paths return null rather than throwing when input is missing.
 */
package com.lansadex.runner.i18n.javaprop;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.PTRequestCtx;
import com.lansadex.runner.i18n.II18NMessageSetDef;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IMessage;
import com.lansadex.runner.i18n.IPTMessageSet;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * represents a helper class to retrieve information out of java property files (Resource Bundles)
 * 
 * @remark threading: methods are thread safe
 * 
 */
public class I18nHelper
{
	/**
	 * Prefix joined to a bundle name to form the base name that ResourceBundle loads, so bundle
	 * "X" becomes this package path followed directly by X.
	 */
	public static final String BUNDLE_PACKAGE = "oracle.webcenter.pageletproducer.i18n.";
	
	/**
	 * get the preferred user locale from a HttpServletRequest
	 * 
	 * @return the locale to use or null
	 */
	public static Locale getPreferredLocale(HttpServletRequest _request)
	{
		// A null request yields null so callers can treat it as "no locale"; otherwise the servlet
		// container derives the locale from the Accept-Language header or its own default.
		if (_request==null)
			return null;
		else
			return _request.getLocale();
	}

	/**
	 * get all the locales accepted by the user
	 */
	public static Enumeration getAcceptedLocales(HttpServletRequest _request)
	{
		// Returns null for a null request, whereas the container's enumeration always holds at
		// least one locale.
		if (_request==null)
			return null;
		else
			return _request.getLocales();		
	}
	
	
	/**
	 * get the locale from a http request
	 */
	public static Locale getLocale(HttpServletRequest _request)
	{
		// hm, we dont have a query string feature in request
		// just use the appserver
		return getPreferredLocale(_request);
	}
	
	/**
	 * get the locale from the current lansadex request context
	 */
	public static Locale getLocale()
	{
		// The request bound to the current context may be null outside request handling, and then
		// no locale is known.
		HttpServletRequest oRequest = PTRequestCtx.getRequest();
		if (oRequest!=null)
			return getLocale(oRequest);
		else
			return null;
	}
	
	/**
	 * get the language, e.g. en_ca, as a string
	 *  
	 * @return the language or "en", if no locale is known
	 */
	public static String getLanguage()
	{
		Locale oLocale=getLocale();
		if (oLocale==null)
			return "en";
		
		// Locale.toString joins language, country and variant with underscores, so Canadian
		// English gives "en_CA", lowercased here to "en_ca"; a language-only locale gives just
		// "en".
		return oLocale.toString().toLowerCase();
	}
	
	public static String getBundleLocation(String _sBundle)
	{
		if (_sBundle==null)
			return null;
		
		// No separator is added, so the bundle name must be a dotted path relative to the prefix.
		return BUNDLE_PACKAGE+_sBundle;	  
	}
	
	/**
	 * get a resource bundle object with a given locale
	 * 
	 * @return null, if no resource bundle was found
	 */
	public static ResourceBundle getBundle(String _sBundle, Locale _loc, HttpServletRequest _request)
	{
		// 1. get request locale
		if (_sBundle==null)
			return null;
		
		Locale loc=_loc;
		// An explicit locale wins, and the request is consulted only when no locale was passed.
		if (_loc==null && _request!=null)
			loc=getLocale(_request);
		
		if (loc==null)
		{
			// With neither a locale nor a usable request, no lookup is tried, and the JVM default
			// locale is not used as a fallback.
			return null;
		}
			
		// 2. now find the bundle object
		ResourceBundle resBundle = null;
		try
		{
			// ResourceBundle falls back from the most specific locale toward the base bundle and
			// caches loaded bundles, so repeated calls are cheap.
			resBundle=ResourceBundle.getBundle(getBundleLocation(_sBundle), loc);
		}
		catch(Throwable t) 
		{
			// we still have to check for a missing bundle, the framework just dumps out the stack trace anyway
			System.out.println("Couldn't find resource bundle: "+getBundleLocation(_sBundle)+
					". Exception is: "+t.toString()+
					", cause: "+t.getCause()+", locale: "+loc);
			t.printStackTrace();
			// Any failure, typically a MissingResourceException, is printed with its stack trace
			// and turned into null, so callers see the same result as for a missing locale.
			return null;
		}		
		if (resBundle==null)
		{
			System.out.println("Couldn't find resource bundle: "+getBundleLocation(_sBundle));
			return null;
		}
		else
			return resBundle;
	}

	/**
	 * get a string out of the given bundle
	 * 
	 * @param _loc locale to use. if null, the current request locale is used
	 * @return null, if no bundle was found
	 */
	public static String getString(String _sId, String _sBundle, Locale _loc, HttpServletRequest _request)
	{
		if (_sId==null)
			return null;

		// get the bundle
		ResourceBundle resBundle = getBundle(_sBundle, _loc, _request);
		if (resBundle==null)
			return null;

		// Only the bundle load is guarded here; a key absent from the bundle is not caught, so
		// ResourceBundle's MissingResourceException reaches the caller.
		return resBundle.getString(_sId);
	}
	
	/**
	 * helper method to return the IPTMessageSet object for a given message set identifier string
	 */
	public static IPTMessageSet getMessageSet( II18NMessageSetDef _messageSetDef)
	{
        // Each call reaches the service through the application singleton, so this assumes the
        // application and its i18n service already exist.
        IRunnerApplication oRunnerSvc = ApplicationService.getInstance();
        II18NService oI18NSvc = oRunnerSvc.getI18NService();
		
		return oI18NSvc.getMessageSet(_messageSetDef);
	}	

	 /** 
      * get the localized message based on the default request locale of an incoming request
      * 
      * @return the string for the id
      */
	public static String getMessage(IMessage _message)
	{
        //get the message set
        IPTMessageSet oPTMessageSet = getMessageSet(_message.getMessageSetDef());
        //get the bundle string from the messageset for the message
        return oPTMessageSet.getString(_message);
	}
}
