/*
 * Edits and parses URL query strings. The instance methods remove named parameters:
 * stripParametersFromURL splits off everything after the first '?', and
 * stripParametersFromQueryString deletes each name=value pair with a regular expression. The
 * static methods parse a query into a map of decoded values, cut a URL at its '?', and append an
 * encoded map as a new query. addParametersToURL always appends '?', so it expects a builder
 * without a query, such as the one the static stripParametersFromURL returns.
 */
package com.lansadex.runner.impl.httputil;

import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class HttpQueryStringUtility {


	public String stripParametersFromURL(String origUrl, Collection<String> paramList) {

		if(paramList == null || paramList.isEmpty()) {
			return origUrl;
		}

		if(origUrl == null || origUrl.equalsIgnoreCase("")) {
			return origUrl;
		}

		// Only the first '?' splits the URL; anything after it, including further '?' characters,
		// is treated as query.
		int idx = origUrl.indexOf('?');

		if(idx == -1) {
			// Url doesnt contain a query string
			return origUrl;
		}

		String basepart = origUrl.substring(0,idx);
		String qspart = origUrl.substring(idx+1,origUrl.length()); // Query string portion of the url

		if(qspart != null && !qspart.equals(""))
		{
			String newqs = stripParametersFromQueryString(qspart,paramList);
			// When every pair was stripped, the '?' is dropped as well, so "p?x=1" without x gives
			// "p".
			if(newqs != null && !newqs.equals("")) {
				return basepart + "?" + newqs;
			}
			else
			{
				return basepart; // No query string params
			}
		}
		else
		{
			return basepart; // No query string part
		}

	}

	public String stripParametersFromQueryString(String qspart, Collection<String> paramList) {
		if(paramList == null || paramList.isEmpty()) {
			// nothing to remove so return the passed in query string
			return qspart;
		}

		if(qspart == null || qspart.equalsIgnoreCase("")) {
			return qspart;
		}

		// The appended newline lets the last pair match the same pattern as the others, which end
		// in '&'.
		final String EOL = "\n";	// Add a EOL to the query string
		String strUrl = qspart +  EOL;

		for( String param : paramList) {
			// Search pattern: param=[^&]*[&\n] at the start or after '&', name taken literally -- removes the parameter together with its trailing '&' or EOL
			strUrl = strUrl.replaceAll("(?<![^&])" + Pattern.quote(param) + "=[^&]*[&\n]", "");
		}

		if(strUrl.length() > 0)	{
			// remove the trailing character (the EOL, or a '&' left over after stripping)
			String newqs = strUrl.substring(0,strUrl.length()-EOL.length());
			//check if string length is still greater than 0
			if(newqs.equals("")) {
				return "";
			}
			return newqs;
		}
		return "";

	}


	/**
	 * Get the query string parameters
	 * @param input - url or query string
	 * @return map of parameter names to decoded values; empty if no parameters found
	 */
	public static HashMap<String,String> GetQSParams(String input)
	{
		// Example: "p?a=1&b=x%20y" gives {a="1", b="x y"}.
		HashMap<String,String> params = new HashMap<String,String>();
		if(input == null || input.equalsIgnoreCase("")) {
			return params;
		}

		String qs = input;

		try {
			// A full URL contributes only its query part. Input that does not parse as a URL is
			// treated as the query itself and is cut after any '?' below.
			URL url = new URL(input);
			qs = url.getQuery();

			if(qs == null) {
				// No parameters found
				return params;
			}
		}
		catch(MalformedURLException e) {
			// Not a valid URL.. Could be a simple query string
			int qsStart = qs.indexOf('?');
			if ( qsStart >= 0 )
				qs = qs.substring(qsStart + 1);
		}

		// Get all the parameters
		StringTokenizer tok1 = new StringTokenizer(qs,"&");

		while(tok1.hasMoreTokens()) {
			String rparam  = null;
			String rvalue = null;

			String parval = tok1.nextToken();

			// Get the parameter and the value
			int eqIdx = parval.indexOf('=');

			if ( eqIdx < 0 )
				rparam  = parval;
			else {
				rparam  = parval.substring(0, eqIdx);
				rvalue = parval.substring(eqIdx + 1);
			}

			if(rparam != null) {
				try	{
					String rdecvalue = rvalue;
					if ( rvalue != null )	                    // Check for null value
						rdecvalue = URLDecoder.decode(rvalue, "UTF-8");
					else
						rdecvalue = "";

					// A repeated name keeps its last value. A value that URLDecoder rejects falls
					// into the Throwable catch, and that pair is dropped.
					params.put(rparam, rdecvalue);
				}
				catch ( UnsupportedEncodingException ex ) {
					throw new RunnerException(RunnerErrorCode.GENERIC,"Unsupported URL encoding, ", ex);
				}
				catch ( Throwable ex ) 	{}         // Ignore, invalid values
			}

		}

		return params;
	}

	public static StringBuilder stripParametersFromURL(String url) {
		int qsStart = url.indexOf('?');
		if(qsStart < 0) {
			return new StringBuilder(url);
		}
		else {
			return new StringBuilder(url.substring(0, qsStart));
		}
	}

	public static void addParametersToURL(StringBuilder transUrl, Map<String,String> transParams) {
		Set<String> keySet = transParams.keySet();
		if(keySet.size() == 0) {
			return;
		}

		transUrl.append("?");
		for(String key : keySet) {
			try {
				// Only values are encoded and keys are appended as they are. For example, {a="1
				// 2"} appends "?a=1+2&", and the trailing '&' is then removed.
				transUrl.append(key).append("=").append(URLEncoder.encode(transParams.get(key), "UTF-8")).append("&");
			}
			catch ( UnsupportedEncodingException ex ) {
				throw new RunnerException(RunnerErrorCode.GENERIC,"Unsupported URL encoding, ", ex);
			}
		}

		transUrl.deleteCharAt(transUrl.length()-1);

	}

}
