/*
 * Formats request, response and markup traces as multi-line text and writes them at FINEST to two
 * java.util.logging loggers, one for HTTP traffic and one for transformed markup. Every public
 * method tests the level first and returns early, so nothing is built while FINEST is off.
 * wrapResponse links this class to the response wrapper. When FINEST is on it returns a
 * DebugHttpServletResponseWrapper, whose sendError, flush and sendRedirect calls come back to
 * logReturnedHTTPResponse or logRedirect. Otherwise it returns the original response, and no
 * response trace is written for that request.
 */
package com.lansadex.runner.logging;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.retriever.RemoteRequest;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

public class DebugUtils {
	private static Logger getHttpLogger() {
		// The logger is looked up by component name on every call; Logger.getLogger returns the
		// same instance for a given name, so a level change applies from the next call.
		return Logger.getLogger(AppLoggingComponent.LOGGER_HTTP.getComponentName());
	}

	private static Logger getTransformLogger() {
		return Logger.getLogger(AppLoggingComponent.LOGGER_TRANSFORMER.getComponentName());
	}

	private static String safeString(final String str) {
		// Marks null values with a visible "NULL".
		if (str == null) {
			return "NULL";
		} else {
			return str;
		}
	}

	private static String getFullUrl(final HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		String query = request.getQueryString();
		if (query != null && !query.isEmpty()) {
			url += "?" + query;
		}
		return url;
	}

	private static String getHttpRequestTrace(final HttpServletRequest request) {
		String strMessage = "";
		strMessage += "URL: " + getFullUrl(request) + "\n";
		strMessage += "METHOD: " + safeString(request.getMethod()) + "\n";
		strMessage += "SESSION ID: " + safeString(request.getRequestedSessionId()) + "\n";

		// Print request headers
		strMessage += "HEADERS: \n";
		Enumeration headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = (String)headerNames.nextElement();
			// Only a header named exactly "Cookie" is skipped; the cookie values are listed from
			// getCookies instead.
			if (headerName.equals("Cookie")) {
				// Cookies are printed separately below
				continue;
			}
			// getHeader returns only the first value of a header that was sent more than once.
			strMessage += "\t" + headerName + ": " + safeString(request.getHeader(headerName)) + "\n";
		}

		// Print request cookie values
		final Cookie[] cookies = request.getCookies();
		// getCookies returns null when the request carries no cookies, and the COOKIES section is
		// then left out.
		if (cookies != null) {
			strMessage += "COOKIES: \n";
			for (int i = 0; i < cookies.length; i++) {
				strMessage += "\t" + safeString(cookies[i].getName()) + ": " + safeString(cookies[i].getValue()) + "\n";
			}
		}
		return strMessage;
	}

	public static void logHttpRequest(final HttpServletRequest request) {
		Logger logger = getHttpLogger();
		// Tested before the trace is built, so logging that is turned off costs only this check.
		if (!logger.isLoggable(Level.FINEST)) { return; }
		String strMessage = "Pagelet-producer received HTTP request:\n" + getHttpRequestTrace(request);
		logger.finest(strMessage);
	}

	public static void logRemoteRequest(final RemoteRequest request) {
		Logger logger = getHttpLogger();
		if (!logger.isLoggable(Level.FINEST)) { return; }
		String strMessage = "Pagelet-producer sent HTTP request:\n";
		strMessage += "URL: " + safeString(request.getURL().toString()) + "\n";
		strMessage += "METHOD: " + safeString(request.getRequestMethod().toString()) + "\n";
		strMessage += "HEADERS: \n";
		final Map<String,String> headers = request.getRequestHeaders();
		for (final Map.Entry<String,String> header : headers.entrySet()) {
			strMessage += "\t" + safeString(header.getKey()) + ": " + safeString(header.getValue()) + "\n";
		}
		final byte[] body = request.getBody();
		if (body != null && body.length > 0) {
			// Body bytes are decoded with the platform default charset; a null or empty body adds
			// no BODY line.
			strMessage += "BODY: " + new String(body) + "\n";
		}
		logger.finest(strMessage);
	}

	public static void logReceivedHTTPResponse(final HTTPResponse response) {
		Logger logger = getHttpLogger();
		if (!logger.isLoggable(Level.FINEST)) { return; }
		String strMessage = "Pagelet-producer received HTTP response:\n";
		try {
			strMessage += "Original URI: " + safeString(response.getOriginalURI().toString()) + "\n";
			strMessage += "Effective URI: " + safeString(response.getEffectiveURI().toString()) + "\n";
			strMessage += "Status Code: " + Integer.toString(response.getStatusCode()) + "\n";
			strMessage += "Reason: " + safeString(response.getReasonLine()) + "\n";
			strMessage += "Version: " + safeString(response.getVersion()) + "\n";
			strMessage += "HEADERS: \n";
			Enumeration headers = response.listHeaders();
			while (headers.hasMoreElements()) {
				String headerName = (String)headers.nextElement();
				strMessage += "\t" + headerName + ": " + safeString(response.getHeader(headerName)) + "\n";
			}
			String strText = "";
			try {		
				// The body text is read before the trailers are listed but is appended after them.
				// Readable text starts on a new line, while a ParseException puts "BINARY" on the
				// BODY line.
				strText = "\n" + response.getText();
			} catch (ParseException pex) {
				strText = "BINARY";
			}
			// Failures while listing trailers are ignored
			try {
				strMessage += "TRAILERS: \n";
				Enumeration trailers = response.listTrailers();
				while (trailers.hasMoreElements()) {
					String trailerName = (String)trailers.nextElement();
					strMessage += "\t" + trailerName + ": " + safeString(response.getTrailer(trailerName)) + "\n";
				}
			} catch (Exception e) {
			}
			strMessage += "BODY: " + strText;
		} catch (IOException e) {
			// Just log the error and keep what was collected so far
			logger.log(Level.SEVERE, "Error reading HTTP response", e);
		} catch (ModuleException e) {
			// Just log the error and keep what was collected so far
			logger.log(Level.SEVERE, "Error reading HTTP response", e);
		}
		// Also reached after an IOException or ModuleException, so the trace collected up to the
		// failure is still written.
		logger.finest(strMessage);
	}

	public static HttpServletResponse wrapResponse(final HttpServletRequest request, HttpServletResponse httpServletResponse) {
		Logger logger = getHttpLogger();
		// The level is tested once, when the response is wrapped; if FINEST is turned on later in
		// the request, this response is not traced.
		if (!logger.isLoggable(Level.FINEST)) { return httpServletResponse; }
		// The full URL with its query is captured now, because later log entries are written from
		// the wrapper alone.
		return new DebugHttpServletResponseWrapper(httpServletResponse, getFullUrl(request));
	}

	public static void logRedirect(final DebugHttpServletResponseWrapper response, final String redirectURL) {
		Logger logger = getHttpLogger();
		if (!logger.isLoggable(Level.FINEST)) { return; }
		String strMessage = "Pagelet-producer returned HTTP response:\n";
		strMessage += "URL: " + response.getOriginalURL() + "\n";
		strMessage += "Response Code: " + Integer.toString(response.getStatus()) + "\n";
		strMessage += "Reason: " + response.getMessage() + "\n";
		strMessage += "HEADERS: \n";
		Map<String,String> headers = response.getHeaders();
		for (final Map.Entry<String,String> header : headers.entrySet()) {
			strMessage += "\t" + safeString(header.getKey()) + ": " + safeString(header.getValue()) + "\n";
		}
		// A null redirectURL marks a finished response. Its body is printed when
		// HttpConstants.isTextContent accepts the content type, and shown as "BINARY" otherwise. A
		// redirect entry shows the target URL and no body.
		if (redirectURL == null) {
			strMessage += "BODY:";
			if (HttpConstants.isTextContent(response.getContentType())) {
				strMessage += "\n" + response.getText() + "\n";
			} else {
				strMessage += " BINARY\n";
			}
		} else {
			strMessage += "Redirect URL: " + redirectURL;
		}
		logger.finest(strMessage);
	}

	public static void logReturnedHTTPResponse(final DebugHttpServletResponseWrapper response) {
		// Here we get the full response, whereas for redirections we only get the passed in information
		DebugUtils.logRedirect(response, null);
	}

	private static String printChunk(final IMarkupFragment fragment) {
		// A finished fragment contributes its text; any other type appears as a placeholder naming
		// that type.
		if (fragment.GetFragmentType() == PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_FINISHED) {
			return fragment.GetStringFragment();
		} else {
			return "[[MarkupFragment. Type=" + fragment.GetFragmentType().toString() + "]]";
		}

	}
	public static void printTransformedMarkup(final HttpServletRequest request, Class transformer, final XPArrayList listChunks) {
		// Class.toString gives "class " plus the qualified name, for example "class a.b.Foo", and
		// that string becomes the "Transformed by" label.
		printTransformedMarkup(request, transformer.toString(), listChunks);
		return;
	}

	/* Markup is logged per transformer, together with the request that produced it. */

	public static void printTransformedMarkup(final HttpServletRequest request, final String transformer, final XPArrayList listChunks) {
		Logger logger = getTransformLogger();
		if (!logger.isLoggable(Level.FINEST)) {
			return;
		}
		String strRequest = getHttpRequestTrace(request);
		String markup = "";
		for (int i = 0; i <  listChunks.GetSize(); i++) {
			// Every element must be a MarkupFragment, or this cast throws ClassCastException.
			MarkupFragment fragment = (MarkupFragment)listChunks.GetElement(i);
			markup += printChunk(fragment);
		}
		String strMessage = "Transformed Markup:\n";
		strMessage += "\tTransformed by: " + transformer + "\n";
		// The request trace already ends with a newline, so a blank line follows it in the
		// message.
		strMessage += "\tOriginal request: " + strRequest + "\n";
		strMessage += "\tTransformed content: \n" + markup;
		logger.finest(strMessage);

	}

	public static void printUntransformedMarkup(final HttpServletRequest request, final String markup) {
		Logger logger = getTransformLogger();
		if (!logger.isLoggable(Level.FINEST)) {
			return;
		}
		String strRequest = getHttpRequestTrace(request);
		String strMessage = "Untransformed Markup:\n";
		strMessage += "\tOriginal request: " + strRequest + "\n";
		// The markup is logged exactly as passed in, after the trace of the request that produced
		// it.
		strMessage += "\tUntransformed content: \n" + markup;
		logger.finest(strMessage);
	}

}
