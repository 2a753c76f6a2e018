/*
 * Fetches remote content on behalf of the runner, either for a single proxied browser request
 * (GetRemoteResource) or for a batch of pagelets (retrievePagelets). Both paths end in
 * fetchResource, which checks access, compiles the forwarded headers, builds or reuses a remote
 * request, adds NTLM or Kerberos credentials, runs CSP processing around the submit and wraps the
 * result in a response. Pagelets are first offered to the hosted-file, CCF and OpenSocial
 * retrievers, and only fall through to an HTTP fetch when none of them handles the pagelet. The
 * PageletRequest passed along is shared state: it receives the remote request, the request URL,
 * the response and any error, and later stages read them back from it.
 */
package com.lansadex.runner.retriever;

import HTTPClient.ParseException;

import com.oracle.ensemble.remediation.ResourceHelper;
import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.web.XPHttpUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.csp.ICSPProcessor;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.httputil.HttpQueryStringUtility;
import com.lansadex.runner.impl.httputil.InternalParameters;
import com.lansadex.runner.impl.httputil.PTResponse;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.impl.retriever.RemoteRequest;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPagelet;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportMethod;
import com.lansadex.runner.pagelets.parameters.PageletParametersTransportType;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.webcenter.pageletproducer.core.httputil.HttpConstants;
import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrlPath;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public class Retriever extends PTRunnerObject implements IRetriever {
  /**
   * Chunk size in bytes used by getRequestBody when copying the browser's request body into
   * memory.
   */
  public static final int STREAMING_BUFFER_SIZE = 10240;
  public HttpRequestHeaderUtility headerUtil = new HttpRequestHeaderUtility();

  /**
   * Uses the retriever logging component; the second constructor lets callers pick a different
   * one.
   */
  public Retriever(IRunnerApplication application){
	  super(application, AppLoggingComponent.LOGGER_RETRIEVER);
  }
  
  public Retriever(IRunnerApplication application, IAppLoggingComponent componentName) {
    super(application, componentName);
  }

  @Override
public IOKHttpResponse GetRemoteResource(IPTWrappedRequest request, IRunnerResource resource, IProxyUserSession userSession, ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData, HttpSession httpSession) throws Exception {
	  // The canonical form is what every check and the stripped fetch URL below are computed from.
	  String origMappedUrl = URLNormalizer.canonicalizeUrl(request.GetURL());
	  
	  // Only the trailing slash right after osso_login_success is dropped, and only its first
	  // occurrence, e.g. "/a/osso_login_success/x" becomes "/a/osso_login_successx".
	  if(origMappedUrl.contains("/osso_login_success/")){
		  //Replace "/osso_login_success/" with "/osso_login_success"
		  String fixedUrl = origMappedUrl.replaceFirst("/osso_login_success/","/osso_login_success");
		  request.SetURL(fixedUrl);
		  origMappedUrl = fixedUrl;
	  }
	  
	  //Strip the "ensemble_" prefix from "ensemble_j_security_check"
	  if(origMappedUrl.length() > 0 && origMappedUrl.toLowerCase().contains("ensemble_j_security_check")){
		  // The index is found in the lower-cased copy but applied to the original string, so the
		  // match is case-insensitive; the last occurrence is the one changed. Example:
		  // "/app/ensemble_j_security_check" gives breakIndex 5 and becomes "/app/" +
		  // "j_security_check".
		  int breakIndex = origMappedUrl.toLowerCase().lastIndexOf("ensemble_j_security_check");
		  if(breakIndex > 0){
			  String fixedUrl = origMappedUrl.substring(0,breakIndex) + origMappedUrl.substring(breakIndex+"ensemble_".length(),origMappedUrl.length());
			  request.SetURL(fixedUrl);  
			  origMappedUrl = fixedUrl;
		  } else if(breakIndex == 0) {
			  // A URL that starts with the marker keeps only what follows the nine-character
			  // "ensemble_" prefix.
			  String fixedUrl = origMappedUrl.substring(breakIndex+"ensemble_".length(),origMappedUrl.length());
			  request.SetURL(fixedUrl);
			  origMappedUrl = fixedUrl;
		  }
	  }
	  
	  String method = request.GetMethod();
	  // Only security and sizing internal parameters are removed here; pagelet URLs in
	  // retrievePagelet strip every internal parameter.
	  String url = stripInternalParameters(origMappedUrl);
	  PageletRequest pageletRequest = null;

	  // A value of -1 means the request URL names no pagelet, so pageletRequest stays null and
	  // fetchResource treats the call as a plain resource fetch, with no pagelet headers and no
	  // removal of conditional headers.
	  int pageletId = intermoduleData.getPageletDatabaseIdFromRequestUrl();
	  if (pageletId != -1) {
		  pageletRequest = new PageletRequest();
		  pageletRequest.SetPageletInstanceID(String.valueOf(intermoduleData.getPageletInstanceIDfromRequestUrl()));
		  IPersistentPagelet pagelet = new ResourceHelper().getPageletByID(pageletId);
		  // When the database lookup finds nothing, the request still carries the instance ID but
		  // has no name or pagelet attached.
		  if (pagelet != null) {
			  pageletRequest.SetPageletName(pagelet.getName());
			  pageletRequest.SetPagelet(new Pagelet(pagelet));
		  }
	  }

	  return fetchResource(method, url, request, pageletRequest, resource, userSession, sessionPrefs, intermoduleData, httpSession);
  }

  /**
   * Serves the pagelet from files held by the resource instead of over HTTP. Any pagelet whose
   * resource is not an OpenSocial container is declined with false; otherwise the file is looked
   * up by the pagelet URL's path and, if found, its response is stored on the pagelet request.
   */
  private boolean retrieveHostedPagelet(PageletRequest pageletRequest, IPagelet pagelet, IIntermoduleData intermoduleData) throws MalformedURLException{
	  if (pagelet != null && !pagelet.getResource().isOpenSocialContainer()) {
		  return false;
	  }

	  FileRetriever fileRetriever = new FileRetriever();
	  PTEnsUrlPath path = new PTEnsUrlPath(pagelet.getPageletURL());
	  IRunnerResource resource = pagelet.getResource();
	  FileType file = fileRetriever.findFile(resource, path);
	  if (file != null) {
		  IOKHttpResponse response = fileRetriever.retrieve(intermoduleData, resource, path, file);
		  URL url = response.GetUrl();
		  pageletRequest.SetResponse(response);

		  //Create temporary request to make pass with null pointers
		  pageletRequest.SetHTTPRequest(new DummyRemoteRequest(new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath())));
		  pageletRequest.SetRequestURL(url);
		  
		  return true;
	  } else {
		  return false;
	  }

  }

  /**
   * Hands CCF portlets to the shared consumer singleton, which fills the pagelet request itself;
   * returns true so no other retrieval is tried.
   */
  private boolean retrieveCCFPagelet(PageletRequest pageletRequest, IPagelet pagelet, IIntermoduleData intermoduleData) throws Exception{
	  IPersistentPagelet pageletAdapter = pagelet.getPersistentPagelet();
	  if (pageletAdapter != null && pageletAdapter.isCCFPortlet()) {
		  CCFPortletConsumer.getInstance().fetchWSRPPortlet(pageletRequest, intermoduleData);
		  return true;
	  } else {
		  return false;
	  }
  }

  /**
   * Pagelets whose persistent resource is an OpenSocial container get the gadget injector instead
   * of fetched markup.
   */
  private boolean retrieveOpenSocialPagelet(PageletRequest pageletRequest, IPagelet pagelet, IIntermoduleData intermoduleData) throws Exception{
	  IPersistentPagelet pageletAdapter = pagelet.getPersistentPagelet();
	  if (pageletAdapter != null && pageletAdapter.getResource().isOpenSocialContainer()) {
		  GadgetRetriever gadgetRetriever = new GadgetRetriever();
		  gadgetRetriever.retrieveGadgetInjector(intermoduleData, pageletRequest);
		  return true;
	  } else {
		  return false;
	  }

  }

  /**
   * Tries the special retrievers in a fixed order (hosted file, CCF, OpenSocial) and stops at the
   * first that returns true; otherwise it builds the pagelet URL and fetches it over HTTP. Every
   * exception is caught and recorded on the pagelet request as PAGELET_UNKNOWN_ERROR, so callers
   * never see it thrown.
   */
  private void retrievePagelet(PageletRequest pageletRequest, IProxyUserSession userSession, IPTWrappedRequest wrappedRequest, ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData, HttpServletRequest request) {
	  
	  // IFrame pagelets are loaded by the browser directly, so nothing is fetched here.
	  if(pageletRequest.isIFrameRequest()){
		  return;			
	  }
	  
	  try {
		  IPagelet pagelet = pageletRequest.GetPagelet();
		  
		  if (retrieveHostedPagelet(pageletRequest, pagelet, intermoduleData)){
			  return;
		  } else if (retrieveCCFPagelet(pageletRequest, pagelet, intermoduleData)) {
			  return;
		  } else if (retrieveOpenSocialPagelet(pageletRequest, pagelet, intermoduleData)){
			  return;
		  }

		  //Retrieve from an outside resource
		  IRunnerResource resource = pagelet.getResource();
		  HttpSession httpSession = request.getSession();
		  IRemoteRequest remoteReq = pageletRequest.GetHTTPRequest();
		  // A remote request already on the pagelet request is reused with its own method and URL;
		  // fetchResource then keeps it rather than creating a new connection.
		  if (remoteReq != null) {
			  String method = null;
			  String url = null;

			  method = remoteReq.getRequestMethod().toString();
			  url = remoteReq.getURL().toExternalForm();
			  
			  fetchResource(method, url, wrappedRequest, pageletRequest, resource, userSession, sessionPrefs, intermoduleData, httpSession);
			  return;
		  }

		  String ensembleUrl = intermoduleData.getRequest().getAppBaseURL();

		  String pageletUrl = null;
		  // A preference page name switches the target from the pagelet markup URL to that
		  // preference editor's URL.
		  if (pageletRequest.GetPrefpageName() != null) {
			  pageletUrl = pagelet.getPrefEditorFullURL(pageletRequest.GetPrefpageName(), ensembleUrl);
		  } else {
			  pageletUrl = pagelet.getPageletFullURL(ensembleUrl);
		  }

		  Collection<ITagPageletParameter> parameters = pageletRequest.GetTagPageletParameters();

		  StringBuilder paramBuilder = new StringBuilder();

		  if (null != parameters) {
			  for (ITagPageletParameter parameter : parameters) {
				  // Stays 0 when the lookup below throws, so the parameter is classified by that
				  // default type.
				  int transportType = 0;
				  //A failed lookup of a single parameter is logged and does not abort the pagelet.
				  try {
					  // The pagelet's own definition of a parameter takes precedence over the
					  // transport type carried by the tag parameter.
					  if (pagelet != null && parameter != null && parameter.getName() != null && pagelet.getTagPageletParameter(parameter.getName()) != null) {
						  transportType = pagelet.getTagPageletParameter(parameter.getName()).getTransportType();
					  } else if (parameter != null) {
						  transportType = parameter.getTransportType();
					  }
				  } catch (Exception ex) {
					  m_logger.Warn(ex, "Exception occured while finding pagelet param with name {0}.", parameter.getName());
				  }

				  // Only query-string parameters are appended, as UTF-8 URL-encoded name=value
				  // pairs each followed by "&".
				  if (PageletParametersTransportType.GetType(transportType).getTransportMethod() == PageletParametersTransportMethod.HTTP_QS_PARAM) {
					  paramBuilder.append(XPHttpUtility.UrlEncode(parameter.getName(), "UTF-8"));
					  paramBuilder.append("=").append(XPHttpUtility.UrlEncode(parameter.getValue(), "UTF-8"));
					  paramBuilder.append("&");
				  }
			  }
		  }

		  if (pageletUrl.indexOf("?") < 0)
			  pageletUrl = pageletUrl + "?";
		  else if (!pageletUrl.endsWith("&")) {
			  pageletUrl = pageletUrl + "&";
		  }

		  pageletUrl = pageletUrl + paramBuilder.toString();

		  if ((pageletUrl.endsWith("&")) || (pageletUrl.endsWith("?")))
			  pageletUrl = pageletUrl.substring(0, pageletUrl.length() - 1);

		  // The browser's query string is appended minus any names already sent as tag parameters,
		  // so those names are not repeated.
		  if (pageletRequest.GetForwardQSParams()) {
			  if (pageletUrl.indexOf("?") < 0)
				  pageletUrl = pageletUrl + "?";
			  else if (!pageletUrl.endsWith("&")) {
				  pageletUrl = pageletUrl + "&";
			  }

			  pageletUrl = pageletUrl + stripAllMatchingPageletParameters(request.getQueryString(), parameters);
		  }

		  String url = stripAllInternalParameters(pageletUrl);

		  // A null method makes setupRequest send GET.
		  fetchResource(null, url, wrappedRequest, pageletRequest, resource, userSession, sessionPrefs, intermoduleData, httpSession);

	  } catch (Exception e) {
		  pageletRequest.SetException(e);
		  pageletRequest.SetError(RunnerErrorCode.PAGELET_UNKNOWN_ERROR);
		  m_logger.Warn(e, "Exception occured while processing pagelet {0}.", pageletRequest.GetPageletName());
		  e.printStackTrace();
	  }
  }

  /**
   * Pagelets are fetched one after another on the calling thread; because retrievePagelet records
   * failures on each request, one failing pagelet does not stop the rest.
   */
  public void retrievePagelets(List<? extends PageletRequest> pageletRequests, IProxyUserSession userSession, IPTWrappedRequest wrappedRequest, ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData, HttpServletRequest request) {
	  for (PageletRequest pageletRequest : pageletRequests) {
		  retrievePagelet(pageletRequest, userSession, wrappedRequest, sessionPrefs, intermoduleData, request);
	  }
  }

  /**
   * Removes only the security and sizing internal parameters from the URL.
   */
  private String stripInternalParameters(String origUrl) {
	  List internalParams = new ArrayList();
	  internalParams.addAll(InternalParameters.getInternalSecurityParametersAsList());
	  internalParams.addAll(InternalParameters.getInternalSizingParametersAsList());

	  return new HttpQueryStringUtility().stripParametersFromURL(origUrl, internalParams);
  }

  private String stripAllInternalParameters(String origUrl) {
	  return new HttpQueryStringUtility().stripParametersFromURL(origUrl, InternalParameters.getAllInternalParametersAsList());
  }

  /**
   * Collects the non-null tag parameter names, an empty list when params is null or empty, and
   * removes those names from the browser query string.
   */
  private String stripAllMatchingPageletParameters(String queryString, Collection<ITagPageletParameter> params) {
	  List<String> paramNames = new ArrayList<String>();
	  if (params != null && params.size() > 0) {
		  Iterator<ITagPageletParameter> i = params.iterator();
		  while (i.hasNext()) {
			  ITagPageletParameter param = i.next();
			  if (param != null) {
				  paramNames.add(param.getName());
			  }
		  }
	  }

	  return new HttpQueryStringUtility().stripParametersFromQueryString(queryString, paramNames);
  }

  /**
   * Parses the string into a URL first, so a malformed URL fails with MalformedURLException before
   * any connection is requested.
   */
  private IHttpConnection createConnection(String url, Map<Object, Object> cookieStore, HttpSession userSession) throws EnsembleHttpClientException, MalformedURLException {
	  return createConnection(new URL(url), cookieStore, userSession);
  }

  /**
   * Connections come from the application's HTTP service; cookieStore is null when there is no
   * proxy user session.
   */
  private IHttpConnection createConnection(URL url, Map<Object, Object> cookieStore, HttpSession userSession) throws EnsembleHttpClientException {
	  //get HTTP service through the runner instance
	  IEnsembleHttpService httpSvc = this.m_application.getHttpService();
	  
	  //ask the service to create a connection through the given URL
	  IHttpConnection httpConn = httpSvc.createConnection(url, cookieStore, userSession);
	  
	  return httpConn;
  }

  /**
   * Copies the community ID from the request URL only when the pagelet request has none or an
   * empty one, so an existing ID is never overwritten. The same object is always returned, null
   * included.
   */
  private PageletRequest preprocessPageletRequest(PageletRequest pageletRequest, IIntermoduleData intermoduleData) {
    if ((pageletRequest != null) && (intermoduleData != null)) {
      //Propagate communityID to pagelet request so that placeholders can have access to it while substituting community id.
      if ((pageletRequest.GetCommunityID() == null || pageletRequest.GetCommunityID().equalsIgnoreCase("")) &&
          (intermoduleData.getCommunityIDFromRequestUrl() != null && !intermoduleData.getCommunityIDFromRequestUrl().equalsIgnoreCase(""))) {
            pageletRequest.SetCommunityID(intermoduleData.getCommunityIDFromRequestUrl());
      }
      return pageletRequest;
    } else {
      return pageletRequest;
    }
  }

  /**
   * Attaches the response to the pagelet request and, for an HTTP error status, records
   * PAGELET_HTTP_ERROR with the code appended to its message, e.g. 404 gives the message followed
   * by "404".
   */
  private PageletRequest postprocessPageletRequest(PageletRequest pageletRequest, IIntermoduleData intermoduleData, IOKHttpResponse response) {

    if ((pageletRequest != null) && (intermoduleData != null) && (response != null)) {
    	int responseCode = response.GetResponseCode();
      pageletRequest.SetResponse(response);

      if (HttpConstants.IsHTTPErrorCode(responseCode)) {
        pageletRequest.SetError(RunnerErrorCode.PAGELET_HTTP_ERROR.getErrorCodeID(),
                                RunnerErrorCode.PAGELET_HTTP_ERROR.getErrorMessage() + responseCode);
        m_logger.Warn("Pagelet '{0}' request failed, remote server returned HTTP error code {1}", pageletRequest.GetPageletName(), responseCode);
      } else if (HttpConstants.IsHTTPRedirectCode(responseCode)) {
    	  String redirectUri = response.GetResponseHeaders().GetHeader("Location");
        if (null == redirectUri)
          redirectUri = new String();

      }
      return pageletRequest;

    } else {
      return pageletRequest;
    }
  }

  /**
   * Determine whether a header should be forwarded in the request. The rules
   * that are used to deterime whether a header is forwarded is based on the
   * method of the request
   *
   * @param requestMethod Method of the request
   * @param header Header in the current request
   * @return True indicates that it should be forwarded, otherwise it
   * should not
   */
  protected boolean isHeaderAllowed(String requestMethod, String header) {
    // A null or empty method lets every header through, so the checks below apply only when a
    // method is known.
    if ((requestMethod == null) || (requestMethod.equalsIgnoreCase("")))
      return true;

    if ((header == null) || (header.equalsIgnoreCase("")))
      return false;

    // GET carries no body, so the body-describing headers are dropped for it; every other method
    // keeps them.
    if (requestMethod.equalsIgnoreCase("GET")) {
      if (header.equalsIgnoreCase("Content-Type"))
        return false;

      if (header.equalsIgnoreCase("Content-Length"))
        return false;

      if (header.equalsIgnoreCase("Content-Encoding"))
        return false;
    }

    return true;
  }

  /**
   * Validate whether access to a specific resource is allowed. Examples of
   * restrictions are restrictions around accessing secure resources from
   * non-secure portals.
   *
   * @param url URL of the resource
   * @param intermoduleData Intermodule data
   * @return True indicates that access is allowed, false otherwise
   */
  protected boolean isAccessAllowed(String url, IIntermoduleData intermoduleData) throws Exception {
    //Check whether access of resource requested is allowed.
    if (HttpConstants.isSecure(url)) {
      // The HTTPS check is applied to the string form of the incoming request.
      if (!HttpConstants.isSecure(intermoduleData.getRequest().toString())) {
    	m_logger.Warn("Cannot request resource '{0}'. Access to HTTPS resources is not allowed over HTTP as that would be considered a security downgrade", url);
        return false;
      }
    }

    return true;
  }

  /**
   * Starts from the browser headers that pass the resource's proxy-to-remote filter, or an empty
   * map when the request or resource is missing. Additional headers are merged in after, so they
   * replace browser headers with the same name, and each result is then checked against
   * isHeaderAllowed.
   */
  private Map<String, String> compileRequestHeaders(String method, IPTWrappedRequest request, Map<String, String> additionalHeaders, IRunnerResource resource, boolean isPageletMarkupRequest) {
    Map<String, String> compiledHeaders = new HashMap<String, String>();
    Map<String, String> requestHeaders = null;
    //Only headers passing the resource's proxy-to-remote filter are relayed.
    if ((request == null) || (resource == null)) {
      requestHeaders = new HashMap<String, String>();
    } else {
      // The returned map is changed below by putAll.
      requestHeaders = request.GetRequestHeaders(resource.getRetrievalInfo().getProxyToRemoteHeadersFilter());
    }

    if (additionalHeaders != null)
      requestHeaders.putAll(additionalHeaders);

    Iterator<String> headerNames = requestHeaders.keySet().iterator();
    while (headerNames.hasNext()) {
      String headerName = headerNames.next();
      if (isHeaderAllowed(method, headerName))
        compiledHeaders.put(headerName, requestHeaders.get(headerName));
    }
    // Pagelet markup requests are never sent as conditional requests.
    if (isPageletMarkupRequest) {
      // Removing these forces the remote server to answer with full markup instead of 304 Not
      // Modified.
      compiledHeaders.remove("If-Modified-Since");
      compiledHeaders.remove("If-None-Match");
    }
    return compiledHeaders;
  }

  /**
   * CSP processing of the outgoing request runs only when intermodule data is present.
   */
  private void processCSPRequest(IRemoteRequest remoteRequest, IPTWrappedRequest request, PageletRequest pageletRequest,
                                 IRunnerResource resource, IProxyUserSession userSession, ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData, HttpSession httpSession) {
    if (intermoduleData != null) {
      ICSPProcessor cspProcessor = this.m_application.getCSPProcessor();
      cspProcessor.ProcessCSPRequest(userSession, request, remoteRequest, resource, sessionPrefs, pageletRequest, false, intermoduleData);
    }
  }

  private void processCSPResponse(IRemoteRequest remoteRequest, IPTWrappedRequest request, PageletRequest pageletRequest,
                                  IRunnerResource resource, IProxyUserSession userSession, ISessionPrefs sessionPrefs, IIntermoduleData intermoduleData) {
    // Response-side CSP processing runs only when there is a proxy user session.
    if (userSession != null) {
      ICSPProcessor cspProcessor = this.m_application.getCSPProcessor();
      cspProcessor.ProcessCSPResponse(userSession, request, remoteRequest, resource, sessionPrefs, pageletRequest, false, intermoduleData);
    }

  }
  
  private void addKerberosAuthentication(IIntermoduleData intermoduleData, IRemoteRequest remoteRequest) {
		if(intermoduleData != null){
			String user = (String)intermoduleData.getData("KERBEROS_USER");
			String server = (String)intermoduleData.getData("KERBEROS_SERVER");
			
			if(server == null || server.equals(""))
				server = remoteRequest.getURL().getAuthority();
			
			if (null != user) {
				IHttpConnection httpConnection = remoteRequest.getHttpConnection();
				httpConnection.addNegotiateAuthentication(user,(String)intermoduleData.getData("KERBEROS_PASSWORD"),server);
			} 
		}
  }	  
  
  /**
   * Adds NTLM credentials to the request's connection when an NTLM user is present in the
   * intermodule data.
   */
  private void addNtlmAuthentication(IIntermoduleData intermoduleData, IRemoteRequest remoteRequest) {
	  	if(intermoduleData != null){
			String user = (String)intermoduleData.getData("NTLM_USER");
			String password = (String)intermoduleData.getData("NTLM_PASSWORD");
			if (null != user) {
				m_logger.Action("Retriever module setting Ntlm credentials. loginName = "+user);
				IHttpConnection httpConnection = remoteRequest.getHttpConnection();
				httpConnection.addNtlmAuthentication(user, password);
			}
	  	}
  }
  
  /**
   * Runs the fixed sequence: access check, headers, reuse or creation of the remote request,
   * authentication, CSP request processing, body forwarding, submit, response wrapping,
   * post-processing and CSP response processing. The pagelet request must already hold the request
   * before CSP processing runs, and the body must be set before submit. Returns the wrapped
   * response, which is also stored on the intermodule data.
   */
  public IOKHttpResponse fetchResource(String method, String url, IPTWrappedRequest request,
                                       PageletRequest pageletRequest, IRunnerResource resource,
                                       IProxyUserSession userSession, ISessionPrefs sessionPrefs,
                                       IIntermoduleData intermoduleData, HttpSession httpSession) throws ParseException,
                                                                                                         EnsembleHttpClientException,
                                                                                                         MalformedURLException,
                                                                                                         IOException {

	m_logger.Action("Retriever module fetching url: "+url+" using method: "+method);
    //Check for access to HTTPS resource over HTTP.
    try {
      // Any exception from the check, including the RunnerException thrown just below, is caught
      // and rethrown as a new RunnerException whose message embeds the first.
      if (!isAccessAllowed(url, intermoduleData))
      {
    	m_logger.Action("Retriever is unable to fetch resource due to policy violation. Please check the above logs for more details");
        throw new RunnerException(RunnerErrorCode.PAGELET_HTTPS_ON_HTTP_RESOURCE, "Retriever is unable to fetch resource due to policy violation. Please check the above logs for more details");
      }
    } catch (Exception e) {
    	m_logger.Action("Retriever is unable to fetch resource due to policy violation. Exception thrown: " + e);
        throw new RunnerException(RunnerErrorCode.PAGELET_HTTPS_ON_HTTP_RESOURCE, "Retriever is unable to fetch resource due to policy violation. Exception thrown: " + e);
    }

    Map<Object, Object> cookieStore = null;
    if (userSession != null)
      cookieStore = userSession.getCookieStore();

    Map<String, String> additionalHeaders = null;
    if (pageletRequest != null)
      additionalHeaders = pageletRequest.GetHeaders();

    // Any pagelet request, even one with no headers, marks this as a pagelet markup request, so
    // conditional headers are stripped.
    Map<String, String> requestHeaders = compileRequestHeaders(method, request, additionalHeaders, resource, (pageletRequest != null) ? true : false);

    //Propagate communityID to pagelet request so that placeholders can have access to it while substituting community id.
    PageletRequest processedPageletRequest = preprocessPageletRequest(pageletRequest, intermoduleData);

    boolean useCache = false;

    // Only applies with no resource; otherwise the resource timeout in seconds becomes
    // milliseconds, e.g. 60 gives 60000.
    int timeout = 30;
    if (resource != null) {
      int timeoutInSecs = resource.getTimeout();
      timeout = timeoutInSecs * 1000; // Converting from seconds to ms.
    }

    IHttpConnection httpConn = null;
    IRemoteRequest remoteRequest = null;

    // A remote request already on the pagelet request is reused: its headers are replaced with the
    // compiled set, and its existing connection is used, so cookieStore and timeout are not
    // applied to it.
    boolean requestCreatedElsewhere = (processedPageletRequest != null) && processedPageletRequest.GetHTTPRequest() != null;
    if(requestCreatedElsewhere) {
    	remoteRequest = processedPageletRequest.GetHTTPRequest();
    	remoteRequest.setRequestHeaders(requestHeaders, true);
    	httpConn = processedPageletRequest.GetHTTPRequest().getHttpConnection();
    }
    else {
    	httpConn = createConnection(url, cookieStore, httpSession);
        remoteRequest = setupRequest(httpConn, new URL(url), method, timeout, useCache, requestHeaders);
    }
    //add NTLM and KERBEROS authentication to pagelets.
    if (intermoduleData.getError() == null) {
        addNtlmAuthentication(intermoduleData, remoteRequest);
        addKerberosAuthentication(intermoduleData,remoteRequest);
    }
    // put the remote request in the pageletRequest and set the request URL in pageletRequest
    if (processedPageletRequest != null) {
      // Stored before CSP processing so the CSP processor can read the request and URL from the
      // pagelet request.
      processedPageletRequest.SetHTTPRequest(remoteRequest);
      processedPageletRequest.SetRequestURL(new URL(url));
    }

    processCSPRequest(remoteRequest, request, processedPageletRequest, resource, userSession, sessionPrefs, intermoduleData,
                      httpSession);
    // A reused request keeps whatever body it already has; only freshly built requests get the
    // browser body.
    if(!requestCreatedElsewhere)
    	forwardRequestBody(remoteRequest, request);
    remoteRequest.submit();

    // The response is built from the submitted request and shared through the intermodule data
    // before post-processing reads it.
    IOKHttpResponse response = new PTResponse(remoteRequest);
    if (intermoduleData != null)
      intermoduleData.setResponse(response);

    //postprocess the pagelet request and response.
    processedPageletRequest = postprocessPageletRequest(pageletRequest, intermoduleData, response);

    processCSPResponse(remoteRequest, request, processedPageletRequest, resource, userSession, sessionPrefs,
                       intermoduleData);
    return response;
  }

  /**
   * Does nothing when either argument is null.
   */
  protected void setHeaders(RemoteRequest remoteRequest, Map<String, String> requestHeaders) {
    if (requestHeaders == null)
      return;
    
    if(remoteRequest == null)
    	return;

    remoteRequest.setRequestHeaders(requestHeaders);
  }

  private void forwardRequestBody(IRemoteRequest request, IPTWrappedRequest browserRequest) throws IOException {
	  if(request == null)
		  return;
	  // Only POST, OPTIONS and PUT carry a forwarded body; other methods send none.
	  switch(request.getRequestMethod()){
	  	case POST:
	  	case OPTIONS:
	  	case PUT:
	  		if (browserRequest != null && browserRequest.GetRequestBody() != null) {
	  			InputStream requestStream = browserRequest.GetRequestBody();
	  			// The whole body is read into memory before the browser stream is closed.
	  			request.setBody(getRequestBody(requestStream));
	  			if(requestStream != null)
	  				requestStream.close();
	  		}
	  		break;
	  	default:
	  		break;
	  }
  }

  /**
   * An empty or null method falls back to GET, and the timeout is set on the shared connection,
   * not on the request.
   */
  private RemoteRequest setupRequest(IHttpConnection httpConn, URL url, String method, int timeout, boolean useCache, Map<String, String> requestHeaders) {
    RemoteRequest clientRequest =
      new RemoteRequest(httpConn, url);
    if ((method != null) && (!method.equalsIgnoreCase("")))
      clientRequest.setRequestMethod(method);
    else
      clientRequest.setRequestMethod(HttpConstants.Method.GET);

    httpConn.setTimeout(timeout);

    setHeaders(clientRequest, requestHeaders);

    return clientRequest;
  }

  private byte[] getRequestBody(InputStream requestBodyStream) {
    // Without a request body stream there is no body to return.

    if (requestBodyStream == null)
      return null;

    try {
      // Copies the stream in 10240-byte chunks until read returns -1; e.g. 25000 bytes arrive as
      // 10240, 10240 and 4520, giving a 25000-byte array, and an empty stream gives an empty
      // array, not null.
      byte data[] = new byte[STREAMING_BUFFER_SIZE];
      ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
      int iBytesRead = requestBodyStream.read(data);
      while (iBytesRead != -1) {     // != -1 instead of > 0 because we want to count empty files.
        if (iBytesRead > 0)
          byteOutStream.write(data, 0, iBytesRead);
        iBytesRead =
            requestBodyStream.read(data);
      }

      return byteOutStream.toByteArray();
    } catch (IOException ioe) {
      throw new RunnerException(RunnerErrorCode.UNEXPECTED_EXCEPTION, "Error reading request body.");
    } catch (XPException xpex) {
      throw new RunnerException(RunnerErrorCode.UNEXPECTED_EXCEPTION, xpex);
    }
  }

}
