/*
 * Talks to an OpenSocial container over one HTTP connection. A constructor resolves the container
 * root URL, supplies a cookie store and connects; afterwards getGadgetMetadata posts a JSON
 * metadata request and getGadgetPrefs reads a user's app data. The root, the principal and the
 * connection are fixed at construction, while each metadata call reassigns m_gadgetUrl. Relative
 * container and gadget locations become absolute URLs built from the current request's base URL.
 * HTTP client and JSON failures are logged and rethrown as OpenSocialClientException.
 */
package oracle.webcenter.pageletproducer.opensocial;

import HTTPClient.ParseException;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.impl.httputil.EnsembleHttpService;
import com.lansadex.runner.impl.retriever.RemoteRequest;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLoggingService;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.retriever.EnsembleHttpClientException;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.IHttpConnection;
import com.lansadex.runner.retriever.IHttpResponse;
import com.lansadex.runner.retriever.IRemoteRequest;
import com.lansadex.runner.sso.IProxyUserSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Principal;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.HttpUtils;
import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles communication with and interpretation of OpenSocial container
 */
public class OpenSocialClient {

	public static final String METADATA_SERVLET_PATH = "gadgets/metadata";
	public static final String APPDATA_SERVLET_PATH = "social/rest/appdata";

	/**
	 * Opened once in the constructor and reused by every request this client sends.
	 */
	private IHttpConnection m_httpConn;
	private URL m_containerRoot;
	/**
	 * The principal of the request the client was built from; when it is null, getGadgetPrefs
	 * returns null without calling the container.
	 */
	private Principal m_user;
	private Logger m_logger;
	/**
	 * Null until getGadgetMetadata runs; after that it holds the absolute spec URL of the last
	 * metadata call.
	 */
	private String m_gadgetUrl;
 
	/**
	 * @param intermoduleData data set from node
	 * @param containerUrlStr url of container - full URL, or path portion relative to current Ensemble instance
	 * @throws MalformedURLException
	 * @throws ParseException
	 * @throws EnsembleHttpClientException 
	 */
	public OpenSocialClient (IIntermoduleData intermoduleData, String containerUrlStr) throws MalformedURLException, 
			ParseException, EnsembleHttpClientException {
		JavaUtilLoggingService logSvc = new JavaUtilLoggingService();
		m_logger = logSvc.GetJavaUtilLogger(AppLoggingComponent.LOGGER_RETRIEVER, this.getClass());
		
		HttpServletRequest request = intermoduleData.getHttpServletRequest();
		m_user = request.getUserPrincipal();
		
		// get a cookie store from pt.ens to share with other App Services resources if session state is to be shared
		IProxyUserSession userSession = intermoduleData.getProxyUserSession(request);
		Map cookieStore = userSession.getCookieStore();
		
		// Must run before createConnection, which takes m_containerRoot.
		setContainerRoot(containerUrlStr, request);
		
		IEnsembleHttpService httpSvc = ApplicationService.getInstance().getHttpService();
		// getSession(true) creates an HTTP session for the request if none exists yet.
		m_httpConn = httpSvc.createConnection(m_containerRoot, cookieStore, request.getSession(true));
		m_httpConn.connect();

		m_logger.fine("OpenSocial Client opened connection to " + m_containerRoot);
	}

	/**
	 * Standalone constructor without a reference to Ensemble ProxyUserSession
	 * cookie store is initialized from current request cookies
	 * @param request HTTP request triggering OpenSocial operation
	 * @param containerUrlStr url of container - full URL, or path portion relative to current Ensemble instance
	 * @throws ParseException
	 * @throws MalformedURLException
	 * @throws EnsembleHttpClientException 
	 */
	public OpenSocialClient (HttpServletRequest request, String containerUrlStr) throws ParseException, 
			MalformedURLException, EnsembleHttpClientException {
		JavaUtilLoggingService logSvc = new JavaUtilLoggingService();
		m_logger = logSvc.GetJavaUtilLogger(AppLoggingComponent.LOGGER_RETRIEVER, this.getClass());
		
		m_user = request.getUserPrincipal();
		
		// Runs before the cookie loop because every copied cookie is scoped to m_containerRoot's
		// host and path.
		setContainerRoot(containerUrlStr, request);
		
		// Takes the EnsembleHttpService singleton directly, whereas the other constructor asks
		// ApplicationService for its HTTP service.
		IEnsembleHttpService httpSvc = EnsembleHttpService.getInstance();
		
		// fill initial cookie store from current Request
		Cookie[] cookies = request.getCookies();
		// Keyed by cookie name, so when the request holds two cookies with the same name the later
		// one replaces the earlier.
		Map<String, HTTPClient.Cookie> cookieStore = new HashMap<String, HTTPClient.Cookie>();
		if (cookies != null) {
			for(Cookie cookie : cookies){
				Date cookieExpiration = null;
				// Only a max age above one second gets an expiry date; other values leave it null.
				// The multiplication is done in long, so a max age of 3600 gives now plus
				// 3,600,000 ms without int overflow.
				if( cookie.getMaxAge() > 1)
					cookieExpiration= new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L);
				// Each cookie is recreated for the container's host and path; its name, value and
				// secure flag are kept.
				cookieStore.put(cookie.getName(), 
						new HTTPClient.Cookie(cookie.getName(), cookie.getValue(), m_containerRoot.getHost(),
								m_containerRoot.getPath(), cookieExpiration, cookie.getSecure()));
				
			}
		}
		m_httpConn = httpSvc.createConnection(m_containerRoot, cookieStore, request.getSession(true));
		m_httpConn.connect();
		m_logger.fine("OpenSocial Client opened connection to " + m_containerRoot);
	}
	
	/**
	 * Calls container metadata service, returns gadget metainfo
	 * Throws exception if http call fails or gadget error is reported
	 * @param gadgetUrl location of spec, eg. /hello/hello.xml
	 * @param resourcePrefix path prefix, e.g. /resource for resources managed by Ensemble
	 * @param request HTTP request
	 * @param ignoreCache
	 * @param view context view name passed into metadata fetch
	 * @return a gadget metadata definition
	 * @throws IOException
	 * @throws OpenSocialClientException 
	 */
	public JSONObject getGadgetMetadata(String gadgetUrl, String resourcePrefix, HttpServletRequest request, boolean ignoreCache, String view) 
			throws MalformedURLException, IOException, OpenSocialClientException {
		
		URL containerUrl = new URL(m_containerRoot, OpenSocialClient.METADATA_SERVLET_PATH);
		IRemoteRequest remoteReq = new RemoteRequest(m_httpConn, containerUrl);
		m_logger.fine("OpenSocial Client created metadata request to " + containerUrl);

		remoteReq.setRequestMethod("POST");
		
		// Stored first so that an absolute spec URL is kept as given; a relative one replaces it
		// below.
		m_gadgetUrl = gadgetUrl;
		

		if (!gadgetUrl.startsWith("http://") && !gadgetUrl.startsWith("https://")) {
			// Relative gadget spec: resolve it against the Ensemble base URL and the resource prefix
			PTEnsUrl reqUrl = new PTEnsUrl(request);
			
			String baseUrl = getEnsembleBaseUrl(reqUrl);
			m_gadgetUrl = combineIntoUrl(new String[] {baseUrl, resourcePrefix, gadgetUrl});
		}
		String postBody = getMetadataReqBody(m_gadgetUrl, request.getLocale(), ignoreCache, view);
		m_logger.fine("OpenSocial Client sending :" + postBody);
		// getBytes() without an argument encodes the body in the platform default charset.
		remoteReq.setBody(postBody.getBytes());
		
		try {
			IHttpResponse response = remoteReq.submit();
			// The status code is only logged; an error body that is not the expected JSON surfaces
			// from parsing as an OpenSocialClientException.
			int responseCode = response.getStatusCode();
			byte[] responseData = response.getData();
			m_logger.fine("OpenSocial Client got response " + responseCode + ": " + responseData);
			// The body is decoded with the charset HttpUtils.getCharacterEncoding derives from the
			// Content-Type header.
			return parseGadgetMetadata(responseData, HttpUtils.getCharacterEncoding(response.getHeader("Content-Type")));
		} catch (EnsembleHttpClientException e) {
			m_logger.log(Level.WARNING, "HTTPClient error fetching gadget metadata: " + m_gadgetUrl, e);
			throw new OpenSocialClientException("HTTPClient error fetching gadget metadata: " + m_gadgetUrl, e);
		}
	}
	
	/**
	 * Retrieves gadget preferences (and persisted data).
	 * Returns null when there is no authenticated user
	 * @return map of preference name to value pairs
	 * @throws MalformedURLException
	 * @throws ParseException
	 * @throws EnsembleHttpClientException 
	 */
	public JSONObject getGadgetPrefs(String appid) throws MalformedURLException, ParseException, 
			OpenSocialClientException, EnsembleHttpClientException{
		// With no principal there is no user key to read prefs under, so null is returned before
		// any request is sent.
		if (m_user == null) return null;
		// Example: app id 42 gives the container root plus social/rest/appdata/@me/@self/42,
		// resolved the same way as the metadata path.
		URL remoteUrl = new URL(m_containerRoot, APPDATA_SERVLET_PATH + "/@me/@self/"+appid);
		IRemoteRequest remoteReq = new RemoteRequest(m_httpConn, remoteUrl);

		remoteReq.setRequestMethod("GET");
		// Unlike in getGadgetMetadata, an EnsembleHttpClientException from submit propagates here
		// without being wrapped.
		IHttpResponse response = remoteReq.submit();

		return parseGadgetPrefs(response.getText());
	}

	public URL getContainerUrl(){
		return m_containerRoot;
	}

	public String getGadgetUrl(){
		return m_gadgetUrl;
	}
	
	/**
	 * Joins the parts left to right, dropping a part's leading '/' when the text so far already
	 * ends in '/'. No slash is ever added, so {"a","b"} gives "ab". A null or empty array returns
	 * null.
	 */
	private String combineIntoUrl(String[] urlParts){
		if( urlParts == null || urlParts.length == 0)
			return null;
		
		StringBuilder sb = new StringBuilder(urlParts[0]);
		for(int i=1; i< urlParts.length; i++){
			if( urlParts[i].startsWith("/") && sb.charAt(sb.length()-1) == '/'){
				sb.append(urlParts[i].substring(1));
			} else {
				sb.append(urlParts[i]);
			}
		}
		return sb.toString();
	}
	
	private void setContainerRoot(String containerUrlStr, HttpServletRequest request) throws ParseException, MalformedURLException{
		if (containerUrlStr.startsWith("/")){
			// container hosted inside this Ensemble instance, use current request's ensemble base url to form url
			IUrl reqUrl = new PTEnsUrl(request);
			String baseUrl = getEnsembleBaseUrl(reqUrl);
			String containerUrl = combineIntoUrl(new String[]{baseUrl, containerUrlStr});
			m_containerRoot = new URL(containerUrl);
		} else {
			m_containerRoot = new URL(containerUrlStr);
		}
	}

	private String getMetadataReqBody(String gadgetUrl, Locale locale, boolean ignoreCache, String view){
		// When OpenSocial caching is disabled in config, ignoreCache is true whatever the caller
		// passed.
		ignoreCache = ignoreCache || !EnsembleConfig.instance().isCacheEnabledOpenSocial();
		boolean debug = EnsembleConfig.instance().isDebugEnabledOpenSocial();
		// Builds {context:{country, language, view, container:"default", ignoreCache, debug},
		// gadgets:[{url}]}, which asks for exactly one gadget.
		JSONObject body = new JSONObject();
		JSONObject context = new JSONObject();
		JSONArray gadgets = new JSONArray();
		JSONObject gadget = new JSONObject();
		try {
			context.put("country", locale.getCountry());
			context.put("language", locale.getLanguage());
			context.put("view", view);
			context.put("container", "default");
			context.put("ignoreCache", ignoreCache);
			context.put("debug", debug);
		
			gadget.put("url", gadgetUrl);
			gadgets.put(gadget);
		
			body.put("context", context);
			body.put("gadgets", gadgets);
		} catch (JSONException e){
			m_logger.log(Level.WARNING, "Error forming gadget metadata request", e);
			// On a JSON error the empty string is returned, and getGadgetMetadata posts it as the
			// request body.
			return "";
		}
		return body.toString();
	}

	private JSONObject parseGadgetMetadata(byte[] data, String encoding) throws OpenSocialClientException{
		try {
			String gadgetMetadata = new String(data, encoding);
			m_logger.fine("Gadget metadata: " + gadgetMetadata);

			JSONObject responseObj = new JSONObject(gadgetMetadata);
			JSONArray gadgetArr = responseObj.getJSONArray("gadgets");
			// Takes the first element of gadgets, matching the single gadget requested. A missing
			// key or an empty array throws JSONException, which becomes an
			// OpenSocialClientException.
			return gadgetArr.getJSONObject(0);
		} catch (JSONException e){
			m_logger.log(Level.WARNING, "Error parsing gadget metadata: " + data, e);
			throw new OpenSocialClientException("Error parsing gadget metadata: " + new String(data), e);
		} catch (UnsupportedEncodingException e){
			m_logger.log(Level.SEVERE, "Unsupported encoding " + encoding + "in gadget metadata: " + data, e);
			throw new OpenSocialClientException("Unsupported encoding " + encoding + "in gadget metadata: " + new String(data), e);
		}
	}

	private JSONObject parseGadgetPrefs(String response) throws OpenSocialClientException{
		try {
			// Expects entry to hold an object keyed by the principal's name and returns that
			// object. A missing key raises JSONException, which is logged and rethrown as
			// OpenSocialClientException.
			JSONObject responseObj = new JSONObject(response);
			// we're only expecting a single gadget entry
			JSONObject entry = responseObj.getJSONObject("entry");
			// get @self nod from returned response
			return entry.getJSONObject(m_user.getName());
		} catch (JSONException e){
			m_logger.log(Level.WARNING, "Error parsing prefs: " + response, e);
			throw new OpenSocialClientException("Error parsing gadget prefs: " + response, e);
		}
	}

    private String getEnsembleBaseUrl(IUrl reqUrl) {
        String baseUrl = reqUrl.getAppBaseURL();

        if (reqUrl.isSecure()) {
            int port = EnsembleConfig.instance().getInsecurePort();

            if (port > 0) {
                baseUrl = "http://" + reqUrl.getHost() + ":" + port + reqUrl.getAppContext();
            }
        }

        if (baseUrl.contains("admin")) {
            baseUrl = baseUrl.substring(0, baseUrl.indexOf("admin"));
        }

		return baseUrl;
	}

}
