/*
 * Collects the method, URL, headers and body for one outgoing HTTP call, and sends them through
 * the given IHttpConnection when submit is called. It keeps the returned response so the response
 * accessors can read from it. Before submit, every response accessor returns null or -1 because
 * m_response is still unset. Method strings are resolved through one shared, upper-cased static
 * lookup table, which mapMethodString also uses. Headers live in a single mutable map that
 * setRequestHeaders can either replace outright or merge into.
 */
package com.lansadex.runner.impl.retriever;

import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.DebugUtils;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLoggingService;
import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IHttpConnection;
import com.lansadex.runner.retriever.IHttpResponse;
import com.lansadex.runner.retriever.IRemoteRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

public class RemoteRequest implements IRemoteRequest {

	public RemoteRequest(IHttpConnection conn, URL url) {
		JavaUtilLoggingService logSvc = new JavaUtilLoggingService();
		this.m_logger = logSvc.GetJavaUtilLogger(AppLoggingComponent.LOGGER_HTTP,getClass());
		m_conn = conn;
		m_url = url;
	}

	@Override
	public IHttpConnection getHttpConnection() {
		return this.m_conn;
	}

	@Override
	public URL getURL() {
		return m_url;
	}

	public void setRequestMethod(HttpConstants.Method method) {
		m_method = method;
	}
	@Override
	public void setRequestMethod(String method) {
		// Upper-casing makes "get" and "GET" resolve alike. A name missing from the table, such as
		// "PATCH", leaves m_method null. A null string throws NullPointerException from
		// toUpperCase.
		m_method = s_methodMap.get(method.toUpperCase());
	}

	@Override
	public HttpConstants.Method getRequestMethod() {
		return m_method;
	}

	/**
	 * set request headers to headers, discarding all current headers.
	 * @param headers
	 */
	@Override
	public void setRequestHeaders(Map<String,String> headers) {
		this.setRequestHeaders(headers,false);
	}
	@Override
	public void setRequestHeaders(Map<String,String> headers,boolean keepExisting) {
		// With keepExisting, entries in headers overwrite existing ones of the same name and the
		// rest stay, while a null map changes nothing. Without keepExisting, null empties the
		// current map. A non-null map becomes the live map itself, so later setRequestProperty
		// calls write into the caller's map.
		if (keepExisting) {
			if (headers != null) {
				this.m_headers.putAll(headers);
			}
		} else {
			if (headers == null) {
				m_headers.clear();
			} else {
				m_headers = headers;
			}
		}
	}

	@Override
	public Map<String,String> getRequestHeaders() {
		// This is the live map, so a caller's changes reach the headers that submit sends.
		return m_headers;
	}

	@Override
	public String getRequestProperty(String name) {
		return m_headers.get(name);
	}

	@Override
	public void setRequestProperty(String name, String value) {
		m_headers.put(name,value);
	}

	@Override
	public void setBody(byte[] body) {
		m_body = body;
	}

	@Override
	public byte[] getBody() {
		return m_body;
	}

	@Override
	public String getResponseHeader(String name) throws EnsembleHttpClientException {
		if (m_response == null) {
			return null;
		}
		return m_response.getHeader(name);
	}

	@Override
	public int getResponseCode() throws EnsembleHttpClientException {
		if (m_response == null) {
			return -1;
		}
		return m_response.getStatusCode();
	}

	@Override
	public int getContentLength() throws EnsembleHttpClientException {
		if (m_response == null) {
			return -1;
		}
		String contentLength = m_response.getHeader("Content-Length");
		// no Content-Length header (e.g. chunked responses): length unknown
		if (contentLength == null) {
			return -1;
		}
		// The header text is parsed as an int, so "1024" gives 1024. Non-numeric text, or a value
		// above Integer.MAX_VALUE, throws NumberFormatException.
		return Integer.valueOf(contentLength);
	}

	@Override
	public InputStream getInputStream() throws EnsembleHttpClientException {
		if (m_response == null) {
			return null;
		}
		return m_response.getInputStream();
	}

	@Override
	public Set getResponseHeaderNames() throws EnsembleHttpClientException {
		if (m_response == null) {
			return null;
		}
		Enumeration headerEnum = m_response.listHeaders();
		HashSet headers = new HashSet();
		while (headerEnum.hasMoreElements()) {
			String header = (String) headerEnum.nextElement();
			headers.add(header);
		}
		return headers;
	}
	
	///////////////////////////////
	// end of IRemoteRequest/start of internal methods
	///////////////////////////////
	public static HttpConstants.Method mapMethodString(String method) {
		// Uses the same case-insensitive lookup as setRequestMethod(String), with the same null
		// results for unknown names.
		return s_methodMap.get(method.toUpperCase());
	}
	private static Map<String,HttpConstants.Method> initMethodMap() {
		HashMap<String,HttpConstants.Method> methodMap = new HashMap<String,HttpConstants.Method>();
		methodMap.put("HEAD", HttpConstants.Method.HEAD);
		methodMap.put("GET", HttpConstants.Method.GET);
		methodMap.put("POST", HttpConstants.Method.POST);
		methodMap.put("PUT", HttpConstants.Method.PUT);
		methodMap.put("DELETE", HttpConstants.Method.DELETE);
		methodMap.put("OPTIONS", HttpConstants.Method.OPTIONS);
		methodMap.put("TRACE", HttpConstants.Method.TRACE);
		return methodMap;
	}

	/**
	 * Every call logs the request and then sends it again, so a second submit makes a new call and
	 * overwrites m_response.
	 */
	@Override
	public IHttpResponse submit() throws EnsembleHttpClientException { 
		// dump the request
		DebugUtils.logRemoteRequest(this);		
		
		// send the request on the connection, with the properties we've been accumulating
		// get the response
		m_response = m_conn.send(m_method, m_url, m_headers, m_body);
		
		return m_response;
	}
	/* private members */
	private static Map<String,HttpConstants.Method> s_methodMap = initMethodMap();
	private IHttpConnection m_conn;
	/**
	 * Null until a setRequestMethod call resolves a known name, and passed unchanged to send.
	 */
	private HttpConstants.Method m_method;
	private URL m_url;
	/**
	 * Starts empty so setRequestProperty works before any setRequestHeaders call.
	 */
	private Map<String,String> m_headers = new HashMap<String,String>();
	private byte[] m_body;
	private IHttpResponse m_response;
	private final Logger m_logger;
}
