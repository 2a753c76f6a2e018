/*
 * Supplies the process-wide HTTP client. getInstance lazily builds one shared EnsembleHttpService,
 * and its constructor runs refreshConfig to set the static defaults of HTTPClient's
 * HTTPConnection: no redirect module, no user prompting, and an optional external proxy with
 * bypass hosts. createConnection wraps a new HTTPConnection, bound to the caller's cookie store
 * and context, in an EnsembleHttpConnection. Its send maps an HttpConstants.Method onto the
 * matching HTTPConnection call and wraps the HTTPResponse in an EnsembleHttpResponse. Both
 * wrappers turn library exceptions into EnsembleHttpClientException. Because these settings are
 * static defaults, refreshConfig shapes the connections created after it runs.
 */
package com.lansadex.runner.impl.httputil;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.logging.DebugUtils;
import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.IHttpConnection;
import com.lansadex.runner.retriever.IHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;

public class EnsembleHttpService extends BaseHttpService implements IEnsembleHttpService {

	// constants used in openhttp component's attributes
	public static final String OPENHTTP_COMPONENT_TYPE = "http://www.lansadex.com/config/component/types/openhttp";
	/**
	 * Attribute keys of the openhttp component; this class reads none of them and takes its proxy
	 * values from EnsembleConfig instead.
	 */
	public static final String OPENHTTP_PROXY_URL = "openhttp:ProxyURL";
	public static final String OPENHTTP_PROXY_USERNAME = "openhttp:ProxyUsername";
	public static final String OPENHTTP_PROXY_PASSWORD = "openhttp:ProxyPassword";
	public static final String OPENHTTP_PROXY_BYPASSLOCAL = "openhttp:ProxyBypassLocal";
	public static final String OPENHTTP_PROXY_BYPASS = "openhttp:ProxyBypass";



	// singleton
	private static volatile EnsembleHttpService singleton; 

	/**
	 * Creates instance of {@link EnsembleHttpService}
	 *
	 * @throws EnsembleHttpClientException
	 */
	public static EnsembleHttpService getInstance() throws EnsembleHttpClientException {

		// The unsynchronized test skips locking once the instance exists, and the second test
		// inside the lock keeps two racing first callers from each constructing one.
		if(singleton == null) {
			synchronized(EnsembleHttpService.class){
				if(singleton == null){
					// A failure in refreshConfig propagates out of getInstance and leaves
					// singleton null, so the next call tries again.
					singleton = new EnsembleHttpService();
				}
			}
		}

		return singleton;
	}


	/**
	 * Constructor for singleton class {@link EnsembleHttpService}
	 *
	 * @throws EnsembleHttpClientException
	 */
	private EnsembleHttpService() throws EnsembleHttpClientException { 
		refreshConfig();
	}


	/**
	 * {@inheritDoc}
	 */
	public IHttpConnection createConnection(URL url, Map cookieStore, Object context) throws EnsembleHttpClientException {

		HTTPConnection httpConn = null;
		try {
			// HTTPConnection takes host, port and protocol from url; an unsupported protocol is
			// rethrown as EnsembleHttpClientException.
			httpConn = new HTTPConnection(url);
		}
		catch (ProtocolNotSuppException e) {
			throw new EnsembleHttpClientException("Cannot create HTTPConnection", e);
		}
		// set cookie store and context
		httpConn.setCookieStore(cookieStore);
		Object origContext = httpConn.getContext();
		// The caller's context replaces the connection's own only when it is non-null and differs
		// from it; a null context keeps the default.
		if(context != null  && !context.equals(origContext) ) {
			httpConn.setContext(context);
		}
		return new EnsembleHttpConnection(httpConn);
	}

	/**
	 * {@inheritDoc}
	 */
	public void refreshConfig() throws EnsembleHttpClientException {
		// Turn off the redirection handling of the HTTPClient SDK
		try {
			// removeDefaultModule is static, so this applies to every HTTPConnection made
			// afterward. The class is looked up by name, and if it is missing refreshConfig stops
			// here, before the proxy is configured.
			HTTPConnection.removeDefaultModule(Class.forName("HTTPClient.RedirectionModule"));
		}
		catch(ClassNotFoundException e) {
			throw new EnsembleHttpClientException("Class HTTPClient.RedirectionModule is not found",e);
		}


		// configure HTTPClient to disallow user interaction (prompt for a username/password) when an HTTP request is made
		// set it as default so that it would propagate to all the future instances of HTTPConnection created
		HTTPConnection.setDefaultAllowUserInteraction(false);

		// configure HTTPClient if the external proxy settings have been configured; a proxy set
		// by an earlier refresh is cleared first
		HTTPConnection.setProxyServer(null, 0);
		String extProxyStr = EnsembleConfig.instance().getHttpProxyURL();
		// A null, empty or all-whitespace proxy URL skips proxy setup entirely, but a non-blank
		// string is parsed untrimmed.
		if(extProxyStr != null && extProxyStr.trim().length() > 0) {
			URL extProxyUrl = null;
			String extProxyHostName = null;
			int extProxyPort = 0;
			try {
				extProxyUrl = new URL(extProxyStr);
				extProxyHostName = extProxyUrl.getHost();
				// getPort returns -1 when the proxy URL names no port, and that value is passed to
				// setProxyServer as is.
				extProxyPort = extProxyUrl.getPort();
				String[] extBypassHosts = parseProxyBypassHosts();


				// if valid proxy settings, set the proxy and hosts to exclude from proxy
				HTTPConnection.setProxyServer(extProxyHostName, extProxyPort);
				// Both calls are skipped when the URL cannot be parsed; then only a warning is
				// logged and no exception leaves refreshConfig.
				HTTPConnection.dontProxyFor(extBypassHosts);
			}
			catch (MalformedURLException e) {
				m_logger.log(Level.WARNING, "External proxy cannot be configured: " + extProxyStr + " is not a valid url",e);
			}
		}
	}

	/**
	 * parses the proxy bypass hosts from the ensemble config into an String[] array
	 */
	private String[] parseProxyBypassHosts(){
		ArrayList<String> bypassList = new ArrayList<String>();
		String setting=  EnsembleConfig.instance().getHttpProxyBypass();
		if(setting!=null){
			// tokenize the string by ";"
			StringTokenizer st = new StringTokenizer(setting, ";");
			while(st.hasMoreElements()) {
				bypassList.add(st.nextToken());
			}
		}
		// A null setting leaves the list empty, giving a zero-length array rather than null.
		String[] hostArray = new String[bypassList.size()];
		int i =0;
		for(String host : bypassList){
			hostArray[i++] = host;
		}
		return hostArray;
	}


	private static NVPair[] getNVPairArrFromMap(Map<String,String> map) {
		// Pair order follows the map's key iteration order. A null map throws NullPointerException
		// at map.size(), so send needs a non-null headers map.
		NVPair[] pairArr = new NVPair[map.size()];
		int i=0;
		for(String key : map.keySet()) {
			pairArr[i++] = new NVPair(key,map.get(key));
		}
		return pairArr;
	}


	/**
	 * Forwards every call to the one HTTPConnection it holds; configuration calls pass straight
	 * through without checks.
	 */
	private class EnsembleHttpConnection implements IHttpConnection {

		private HTTPConnection conn;

		protected EnsembleHttpConnection(HTTPConnection conn) {
			this.conn = conn;
		}

		public void connect() throws EnsembleHttpClientException {
			try {
				conn.connect();
			}
			catch (IOException e) {
				throw new EnsembleHttpClientException("Cannot connect to remote server",e);
			}

		}

		public void setTimeout(int timeout) {
			conn.setTimeout(timeout);
		}

		public void addNegotiateAuthentication(String user,
				String password, String server) {
			conn.addNegotiateAuthentication(user, password, server);
		}

		public void addNtlmAuthentication(String user, String password) {
			conn.addNtlmAuthentication(user, password);
		}

		public IHttpResponse send(HttpConstants.Method method, URL url,
				Map<String, String> headers, byte[] body) throws EnsembleHttpClientException {
			NVPair[] reqHdrs = getNVPairArrFromMap(headers);
			HTTPResponse response = null;

			try {
				switch(method) {
				case GET:
					// getFile keeps the path and query together, so the separate query argument is
					// empty; HEAD below instead passes path and query apart.
					response = conn.Get(url.getFile(), "", reqHdrs);
					break;

				case POST:
					// A null body becomes an empty string body for POST and PUT, while OPTIONS
					// picks the overload that sends no body.
					if(body!=null) {
						response = conn.Post(url.getFile(), body, reqHdrs);
					}
					else {
						response = conn.Post(url.getFile(), "", reqHdrs);
					}
					break;

				case DELETE:
					response = conn.Delete(url.getFile(), reqHdrs);
					break;

				case HEAD:
					response = conn.Head(url.getPath(), url.getQuery(), reqHdrs);
					break;

				case OPTIONS:
					if(body!=null) {
						response = conn.Options(url.getFile(), reqHdrs, body);
					}
					else {
						response = conn.Options(url.getFile(), reqHdrs);
					}
					break;

				case PUT:
					if(body != null) {
						response = conn.Put(url.getFile(), body, reqHdrs);
					}
					else {
						response = conn.Put(url.getFile(), "", reqHdrs);
					}
					break;

				case TRACE:
					response = conn.Trace(url.getFile(), reqHdrs);
					break;

				// An unsupported method only logs a warning and leaves response null. The returned
				// wrapper then fails on every getter with EnsembleHttpClientException, because the
				// NullPointerException is caught there.
				default:
					m_logger.log(Level.WARNING, "Unsupported HTTP method: " + method);
				}

				if(response!=null)
					DebugUtils.logReceivedHTTPResponse(response);

			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error sending HTTP request to backend", e);
			}
			return new EnsembleHttpResponse(response);

		}

	}

	/**
	 * Every getter delegates to the wrapped HTTPResponse and rewraps any Exception, checked or
	 * not, as EnsembleHttpClientException.
	 */
	private class EnsembleHttpResponse implements IHttpResponse {

		private HTTPResponse response;

		protected EnsembleHttpResponse(HTTPResponse response) {
			this.response = response;
		}

		public String getHeader(String name)  throws EnsembleHttpClientException {

			try {
				return response.getHeader(name);
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting header", e);
			}

		}

		public int getStatusCode()  throws EnsembleHttpClientException {

			try {
				return response.getStatusCode();
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting status code", e);
			}
		}

		public InputStream getInputStream()  throws EnsembleHttpClientException {

			try {
				return response.getInputStream();
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting input stream", e);
			}
		}

		public Enumeration listHeaders() throws EnsembleHttpClientException {

			try {
				return response.listHeaders();
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting input stream", e);
			}
		}

		public byte[] getData() throws EnsembleHttpClientException {

			try {
				return response.getData();
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting response data", e);
			}
		}

		public String getText() throws EnsembleHttpClientException {

			try {
				return response.getText();
			}
			catch (Exception e) {
				throw new EnsembleHttpClientException("Error getting response data", e);
			}

		}

	}

}
