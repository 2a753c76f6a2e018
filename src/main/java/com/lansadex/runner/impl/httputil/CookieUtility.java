/*
 * Helpers for servlet cookies. They find a cookie by name in a request or an array, and
 * Base64-encode or decode values through UTF-8 bytes. They also set a cookie's domain from the
 * request through HttpRequestHeaderUtility. The only state is that helper, created in the
 * constructor.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPEncoding;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class CookieUtility {
	
	protected HttpRequestHeaderUtility headerUtil = null;
	
	public CookieUtility(){
		headerUtil = new HttpRequestHeaderUtility();
	}
	
	/**
	 * Retrieves the Cookie with the specified name from the HttpServletRequest, and returns
	 * null when the Cookie is not found.
	 */
	public Cookie getCookie(HttpServletRequest request, String cookieName) 
	{
		// getCookies returns null when the request carries no cookies; the array overload turns
		// that into a null result.
		Cookie[] cookies = request.getCookies();
		return getCookie(cookies, cookieName);
	}
	
	/**
	 * Returns a cookie from the specified Cookie array, or null when it is not found.
	 */
	public Cookie getCookie(Cookie[] cookies, String cookieName) {
		if (cookies == null || cookies.length == 0) return null;
		
		for (Cookie cook : cookies) {
			// Null entries and unnamed cookies are skipped; names match case-sensitively, and with
			// duplicate names the first one wins.
			if (cook == null || cook.getName() == null) continue;
			
			if (cook.getName().equals(cookieName)) {
				return cook;
			}	
		} 
		return null;
	}
	
	/**
	 * Encodes the specified, raw value in Base64.
	 */
	public String base64Encode(String rawValue) {
		// Null is rejected up front with a named message instead of failing deeper in the
		// conversion.
		if (rawValue == null) throw new NullPointerException("The parameter rawValue was null.");
		
		// Encoding via UTF-8 bytes lets non-ASCII text survive; base64Decode uses the same
		// charset, so the two round-trip.
		byte[] valueBytes = XPConvert.ToByteArray(rawValue, "utf-8");
		String encodedValue = XPBase64Coder.Encode(valueBytes);

		return encodedValue;
	}
	
	/**
	 * Decodes a string that has been encoded in Base64.
	 */
	public String base64Decode(String base64EncodedString) {
		if (base64EncodedString == null) throw new NullPointerException("The parameter base64EncodedString was null.");
		
		byte[] decodedBytes = XPBase64Coder.Decode(base64EncodedString);
        String decodedValue = XPEncoding.GetString(decodedBytes, "utf-8");
        
        return decodedValue;
	}
	
	/**
	 * Takes the final two parts of the domain from the Request and sets the resulting value on the
	 * specified cookieToSet. Returns false, and sets nothing, when no domain could be determined.
	 */
	public boolean setCookieDomainFromRequestDomain(HttpServletRequest request, Cookie cookieToSet) {
		if (cookieToSet == null) throw new NullPointerException("The parameter cookieToSet was null.");
		
		// Unlike cookieToSet, request is not null-checked here; it goes straight to the helper,
		// and only a null result counts as no domain.
		String domain = headerUtil.getDomainFinalTwoParts(request);
		
		//If the domain is null, we can't set the domain on the cookie.
		if (domain != null) {
			cookieToSet.setDomain(domain);
			return true;
		}
		
		return false;
	}
}
