package com.lansadex.runner.pageletengine;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPHashtable;
import com.lansadex.runner.csp.CSPProcessorFactory;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.pagelets.IPageletOperations;
import com.lansadex.runner.pagelets.Pagelet;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.pagelets.PageletInjectRequest;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resourceclipper.impl.ResourceClipperFactory;
import com.lansadex.runner.retriever.EnsembleHttpServiceFactory;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.retriever.RetrieverFactory;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.webinjector.WebInjectorFactory;
import com.lansadex.server.impl.portlet.transformers.TransformerMap;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Module 57 on inject URLs: a loopback backend serves pagelet demo:hello; the module parses the
 * URL, answers the csapi endpoints and the 404/400 cases, writes iframes, fetches the pagelet and
 * shapes it by the opp_ options.
 */
public class PTPageletProcessingModuleTest {
	static final String HELLO = "<html><head><title>t</title></head><body><p>Hi <a href=\"x.html\">x</a></p></body></html>";
	private HttpServer backend;
	private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Object> imdData = new HashMap<>();
	private IRunnerApplication app;
	private PTPageletProcessingModule module;
	private int status;
	private String contentType;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.createContext("/", ex -> {
			seen.add(ex.getRequestURI().toString());
			boolean missing = ex.getRequestURI().getPath().endsWith("gone.html");
			String part = String.valueOf(ex.getRequestURI().getQuery()).contains("part") ? "<head><script>s</script></head><p>f</p>" : HELLO;
			byte[] b = (missing ? "<html><body>no such page</body></html>" : part).getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(missing ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		backend.start();
		Map<String, IPersistentPagelet> pagelets = new HashMap<>();
		List<IRunnerResource> res = new ArrayList<>();
		IPersistenceService persistence = fake(IPersistenceService.class,
				"getPageletByName", (Answer) a -> pagelets.get(a[0] + ":" + a[1]),
				"getPagelet", (Answer) a -> pagelets.values().stream().filter(p -> p.getId() == (int) a[0]).findFirst().orElse(null),
				"getAllResources", res);
		IEnsembleHttpService http = new EnsembleHttpServiceFactory().createHttpService();
		IRunnerApplication[] self = new IRunnerApplication[1];
		self[0] = app = fake(IRunnerApplication.class, "getPersistenceService", persistence, "getHttpService", http,
				"createURL", (Answer) a -> http.CreateUrl((String) a[0]),
				"getRetriever", (Answer) a -> new RetrieverFactory().CreateRetriever(self[0]),
				"getCSPProcessor", (Answer) a -> new CSPProcessorFactory().CreateCSPProcessor(self[0]),
				"getInjectorService", (Answer) a -> new WebInjectorFactory().createWebInjectorService(self[0]),
				"getClipperService", new ResourceClipperFactory().createResourceClipperService(),
				"getIntermoduleData", (Answer) a -> imd(),
				"getTransformerService", (Answer) a -> new TransformerMap(self[0]));
		ApplicationService.setTestInstance(app);
		res.addAll(resources(resource("demo", "web", "http://127.0.0.1:" + backend.getAddress().getPort() + "/app/",
				"<pagelet><identifier><library>demo</library><name>hello</name></identifier><urlsuffix>hello.html</urlsuffix></pagelet>"
				+ "<pagelet><identifier><library>demo</library><name>gone</name></identifier><urlsuffix>gone.html</urlsuffix></pagelet>"
				+ "<pagelet><identifier><library>demo</library><name>clipped</name></identifier><urlsuffix>hello.html</urlsuffix>"
				+ "<clipper><name>c</name><includehead>true</includehead><cliplocation>html/body/p</cliplocation></clipper></pagelet>"
				+ "<injector><name>i</name><content>!</content><mimefilter>text/html</mimefilter><location><after>Hi</after></location></injector>")));
		for (IPersistentPagelet p : res.get(0).getPagelets()) pagelets.put(p.getLibraryName() + ":" + p.getName(), p);
		module = new PTPageletProcessingModule();
		module.init(app);
	}

	@After
	public void tearDown() {
		backend.stop(0);
	}

	/** Intermodule data as a property store: setX/putData keep values, getX/getData read them. */
	private IIntermoduleData imd() {
		IProxyUserSession user = fake(IProxyUserSession.class, "getCookieStore", new HashMap<>());
		return fake(IIntermoduleData.class, "getProxyUserSession", user, "getPageletDatabaseIdFromRequestUrl",
				(Answer) a -> imdData.getOrDefault("PageletDatabaseIdFromRequestUrl", -1),
				"getPageletInstanceIDfromRequestUrl", (Answer) a -> imdData.getOrDefault("PageletInstanceIDfromRequestUrl", -1),
				"putData", (Answer) a -> imdData.put("Data:" + a[0], a[1]), "getData", (Answer) a -> imdData.get("Data:" + a[0]),
				"setPageletInjectRequest", (Answer) a -> imdData.put("PageletInjectRequest", a[0]),
				"getPageletInjectRequest", (Answer) a -> imdData.get("PageletInjectRequest"),
				"setResponse", (Answer) a -> imdData.put("Response", a[0]), "getResponse", (Answer) a -> imdData.get("Response"),
				"setPageletDatabaseIdFromRequestUrl", (Answer) a -> imdData.put("PageletDatabaseIdFromRequestUrl", a[0]),
				"setPageletInstanceIDfromRequestUrl", (Answer) a -> imdData.put("PageletInstanceIDfromRequestUrl", a[0]),
				"setMatchedExternalUrlPrefix", (Answer) a -> imdData.put("MatchedExternalUrlPrefix", a[0]),
				"getMatchedExternalUrlPrefix", (Answer) a -> imdData.get("MatchedExternalUrlPrefix"),
				"setCurrentRequestedResource", (Answer) a -> imdData.put("Resource", a[0]),
				"getCurrentRequestedResource", (Answer) a -> imdData.get("Resource"),
				"getRequest", (Answer) a -> imdData.get("Request"));
	}

	private HttpServletRequest request(String pathAndQuery) {
		String[] pq = pathAndQuery.split("\\?", 2);
		Map<String, String[]> params = new LinkedHashMap<>();
		if (pq.length > 1)
			for (String kv : pq[1].split("&")) params.put(kv.split("=")[0], new String[] { kv.split("=", 2)[1] });
		Map<String, Object> attrs = new HashMap<>();
		HttpServletRequest req = fake(HttpServletRequest.class, "getScheme", "http", "getServerName", "h", "getServerPort", 8080,
				"getContextPath", "/pagelets", "getServletPath", "", "getPathInfo", pq[0], "getQueryString", pq.length > 1 ? pq[1] : null,
				"getParameterMap", params, "getParameter", (Answer) a -> params.containsKey(a[0]) ? params.get(a[0])[0] : null,
				"getParameterNames", (Answer) a -> Collections.enumeration(params.keySet()),
				"getMethod", "GET", "getRemoteAddr", "10.1.2.3", "getRequestURI", "/pagelets" + pq[0],
				"getAttribute", (Answer) a -> attrs.get(a[0]), "setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]),
				"getHeaderNames", (Answer) a -> Collections.emptyEnumeration());
		imdData.put("Request", new PTEnsUrl(req));
		return req;
	}

	private HttpServletResponse response() {
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) {}
		};
		status = 200;
		return fake(HttpServletResponse.class, "getOutputStream", out, "setContentType", (Answer) a -> contentType = (String) a[0],
				"sendError", (Answer) a -> status = (int) a[0], "setStatus", (Answer) a -> status = (int) a[0]);
	}

	private PTModuleReturnCode get(String pathAndQuery) throws Exception {
		body.reset();
		return module.onRetrieveContent(request(pathAndQuery), response());
	}

	private String written() throws Exception {
		return body.toString("UTF-8");
	}

	@Test
	public void csapiEndpointsServeTheClientLibrary() throws Exception {
		assertEquals(PTModuleReturnCode.SKIP_TO_DONE, get("/inject/v2/csapi"));
		assertTrue(contentType.startsWith("text/javascript"));
		assertTrue(written(), written().contains("PTEnsemble.apiresource = 'inject';"));
		assertTrue(written().contains("PTEnsemble.ensembleHost = 'http://h:8080/pagelets';"));
		// the loader code it ends with calls the script loader it starts with
		assertTrue(written().indexOf("function loadExternalScript(") < written().indexOf("loadExternalScript('"));
		assertEquals(PTModuleReturnCode.SKIP_TO_DONE, get("/inject/V3/csapi/iframeresize.html"));
		assertTrue(contentType.startsWith("text/html"));
		assertEquals(PTModuleReturnCode.SKIP_TO_DONE, get("/inject/v2/csapi/crossdomaincsapimessage.html"));
		assertFalse(written().contains("ENSEMBLE_PLACEHOLDER_FOR_CSAPI_HELPER_JS"));
	}

	@Test
	public void unknownPageletOrEndpointIs404AndMalformedUrlIs400() throws Exception {
		assertEquals(PTModuleReturnCode.SKIP_TO_DONE, get("/inject/v2/pagelet/demo/nosuch"));
		assertEquals(404, status);
		get("/inject/v9/pagelet/demo/hello");
		assertEquals(404, status);
		get("/inject/v2/what/demo/hello");
		assertEquals(404, status);
		get("/inject/v2/pagelet/demo");
		assertEquals(400, status);
		assertEquals(PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE, get("/demo/hello.html"));
		assertTrue(seen.isEmpty());
	}

	@Test
	public void iframeAtTheGatewayUrlWithStylingOptions() throws Exception {
		// the framed page gets the pagelet's own parameters, as the browser loads it
		get("/inject/v2/pagelet/demo/hello?opp_ct=iframe&opp_fh=300px&city=Paris&ifclass=box");
		String html = written();
		assertTrue(html, html.matches("<iframe src=\"http://h:8080/pagelets/demo/[^\"]*/hello.html\\?city=Paris\" width=\"100%\" height=\"300px\" frameborder=\"0\" scrolling=\"auto\" class=\"box\"></iframe>"));
		// an auto height is passed on to the framed gateway page, which then adds the resize script
		get("/inject/v2/pagelet/demo/hello?opp_ct=iframe&opp_fh=auto");
		assertTrue(written(), written().matches("<iframe src=\"[^\"]*/hello.html\\?opp_fh=auto&amp;opp_id=1\" width=\"100%\" height=\"250px\".*"));
		assertTrue(seen.isEmpty());
	}

	@Test
	public void pageletIsFetchedWithItsParametersAndHandedToTheTransformer() throws Exception {
		assertEquals(PTModuleReturnCode.SKIP_TO_NEXT_STAGE, get("/inject/v2/pagelet/demo/hello?city=Paris&opp_id=7&opp_js=true"));
		assertEquals(Collections.singletonList("/app/hello.html?city=Paris"), seen);
		assertEquals(7, imdData.get("PageletInstanceIDfromRequestUrl"));
		assertEquals("http://h:8080/pagelets/demo/", imdData.get("MatchedExternalUrlPrefix"));
		PageletRequest pr = ((PageletInjectRequest) imdData.get("PageletInjectRequest")).getPageletRequests().get(0);
		assertEquals("demo:hello", pr.GetFullyQualifiedPageletName());

		// no transformed chunks here, so the fetched page itself is shaped: consumed, then document.write
		body.reset();
		assertEquals(PTModuleReturnCode.SKIP_TO_DONE, module.onPostProcessContent(request("/inject/v2/pagelet/demo/hello"), response()));
		assertEquals("document.write('\\u003ctitle\\u003et\\u003c/title\\u003e\\u003cp\\u003eHi \\u003ca href=\\\"x.html\\\"\\u003ex\\u003c/a\\u003e\\u003c/p\\u003e');", written());
		// a fragment (no body) is consumed by dropping only its head's tag pair
		get("/inject/v2/pagelet/demo/hello?part=1");
		body.reset();
		module.onPostProcessContent(request("/x"), response());
		assertEquals("<script>s</script><p>f</p>", written());
	}

	@Test
	public void backendErrorFollowsTheErrorMode() throws Exception {
		get("/inject/v2/pagelet/demo/gone?opp_err=comment&opp_co=false");
		body.reset();
		module.onPostProcessContent(request("/x"), response());
		assertTrue(written(), written().matches("<!--.*404.*-->"));
		assertEquals(200, status);

		get("/inject/v2/pagelet/demo/gone?opp_err=fullpage");
		body.reset();
		module.onPostProcessContent(request("/x"), response());
		assertEquals(404, status);
		assertEquals("<html><body>no such page</body></html>", written());

		get("/inject/v2/pagelet/demo/gone");
		body.reset();
		module.onPostProcessContent(request("/x"), response());
		assertEquals(200, status);
		assertEquals("no such page", written());
	}

	private static String chunks(PageletRequest r) {
		XPArrayList list = r.GetBodyListChunks();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.GetSize(); i++) sb.append(((MarkupFragment) list.GetElement(i)).GetStringFragment());
		return sb.toString();
	}

	@Test
	public void pageOperationsRenderThePageletsOfAPage() throws Exception {
		IPageletOperations ops = new PageletOperationsFactory().createPageletOperations(app);
		List<PageletRequest> tagged = new ArrayList<>();
		for (String name : new String[] { "clipped", "gone" }) {
			PageletRequest r = new PageletRequest();
			r.SetFullyQualifiedPageletName("demo:" + name);
			r.SetPageletInstanceID("1");
			r.SetPagelet(new Pagelet(app.getPersistenceService().getPageletByName("demo", name)));
			tagged.add(r);
		}
		XPHashtable scope = new XPHashtable();
		ops.setPageletRequests(scope, tagged);
		List<PageletRequest> copy = ops.getPageletRequestsCopy(scope);
		assertEquals(tagged, copy);
		assertNotSame(tagged, copy);

		HttpServletRequest req = request("/demo/page.html");
		ops.processPageletRequests(copy, null, req, response(), null, null, imd(), new PTWrappedRequest(app, req));
		// links go through the pagelet's gateway URL
		assertTrue(chunks(copy.get(0)), chunks(copy.get(0)).matches("<title>t</title><p>Hi! <a href=\"http://h:8080/pagelets/demo/RP_PA/-?\\d+/1/0/-/-/x.html\">x</a></p>"));
		assertTrue(chunks(copy.get(1)), chunks(copy.get(1)).matches("<!--.*404.*-->"));

		PageletRequest unknown = new PageletRequest();
		unknown.SetFullyQualifiedPageletName("demo:nosuch");
		List<PageletRequest> rendered = new ArrayList<>();
		ops.processInvalidPageletRequests(imd(), rendered, unknown);
		assertEquals(Collections.singletonList(unknown), rendered);
		assertTrue(chunks(unknown).matches("<!--.*demo:nosuch.*-->"));
		ops.clearPageletRequests(scope);
		assertTrue(ops.getPageletRequestsCopy(scope).isEmpty());
	}

	/** base, with the named methods answering as given (Answer or value). */
	@SuppressWarnings("unchecked")
	private static <T> T over(Class<T> type, T base, Object... nameValues) {
		return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			for (int i = 0; i < nameValues.length; i += 2)
				if (nameValues[i].equals(m.getName()))
					return nameValues[i + 1] instanceof Answer ? ((Answer) nameValues[i + 1]).answer(a) : nameValues[i + 1];
			return m.invoke(base, a);
		});
	}

	@Test
	public void portletOfARegisteredProducerIsRenderedInItsChrome() throws Exception {
		// the loopback backend as the producer of the registry; its resource as the ccf adapter makes it
		java.nio.file.Path registry = java.nio.file.Files.createTempFile("producers", ".txt");
		java.nio.file.Files.write(registry, ("producer http://127.0.0.1:" + backend.getAddress().getPort()
				+ "/prod Sample\nportlet news 1,4 Latest News\nparam city string\n").getBytes("UTF-8"));
		System.setProperty(oracle.portlet.client.container.PortletContainerInstance.REGISTRY, registry.toString());
		try {
			IPersistentPagelet news = new com.lansadex.runner.xsdadapter.ResourceTypeAdapter(
					new com.lansadex.runner.shared.ccf.CCFAdapter().getProducersAsResources().get(0)).getPagelets().get(0);
			HttpServletRequest req = request("/inject/v2/pagelet/" + java.net.URLEncoder.encode(news.getLibraryName(), "UTF-8") + "/"
					+ news.getName() + "?city=Paris");
			HttpServletRequest servletReq = over(HttpServletRequest.class, req, "getLocale", Locale.ENGLISH,
					"getRequestURL", (Answer) a -> new StringBuffer("http://h:8080" + req.getRequestURI()));
			HttpServletRequest[] current = { servletReq };
			IIntermoduleData data = over(IIntermoduleData.class, imd(), "getHttpServletRequest", (Answer) a -> current[0]);
			IPersistenceService persistence = fake(IPersistenceService.class, "getPageletByName",
					(Answer) a -> news.getLibraryName().equals(a[0]) && news.getName().equals(a[1]) ? news : null);
			IRunnerApplication ccfApp = over(IRunnerApplication.class, app, "getPersistenceService", persistence, "getIntermoduleData", data);
			ApplicationService.setTestInstance(ccfApp);
			module.init(ccfApp);

			assertEquals(PTModuleReturnCode.SKIP_TO_NEXT_STAGE, module.onRetrieveContent(servletReq, response()));
			assertEquals(Collections.singletonList("/prod/offeredPortlets/news?_mode=1&city=Paris"), seen);
			module.onPostProcessContent(servletReq, response());
			assertTrue(written(), written().matches("(?s)\\s*<div class=\"pt-chrome\".*<div class=\"pt-chrome-title\">Latest News</div>.*"
					+ "<div class=\"pt-chrome-content\"[^>]*><title>t</title><p>Hi <a href=\"x.html\">x</a></p></div>\\s*</div>\\s*"));
			// the chrome's mode menu: the producer is asked for the chosen mode's markup
			current[0] = over(HttpServletRequest.class, request(req.getRequestURI().substring("/pagelets".length()) + "?_modeportlet=1&_modeid=4"),
					"getLocale", Locale.ENGLISH, "getRequestURL", servletReq.getRequestURL());
			module.onRetrieveContent(current[0], response());
			assertEquals("/prod/offeredPortlets/news?_mode=4", seen.get(1));
		} finally {
			System.clearProperty(oracle.portlet.client.container.PortletContainerInstance.REGISTRY);
			java.nio.file.Files.delete(registry);
		}
	}
}
