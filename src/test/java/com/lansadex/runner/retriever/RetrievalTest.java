package com.lansadex.runner.retriever;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IResourceRetrievalInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.IProxyUserSession;
import com.oracle.technology.products.webcenter.ensemble.FileType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.Function;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrlPath;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Fetching through the program's own retrieval classes against loopback HTTP servers: the
 * Retriever (method, body, filtered headers, per-user cookies, redirects not followed, a backend
 * that is down), the HTTP service honouring the proxy settings, and the stored-file module.
 */
public class RetrievalTest {
	/** A request a loopback server received: request line URI, method, headers, body. */
	static class Seen { String uri, method, body; Map<String, List<String>> headers = new HashMap<>(); }

	private HttpServer backend, proxy;
	private final List<Seen> atBackend = Collections.synchronizedList(new ArrayList<>());
	private final List<Seen> atProxy = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Object> imdData = new HashMap<>();
	private IRunnerApplication app;

	static HttpServer server(List<Seen> log, Function<HttpExchange, String> answer) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			Seen seen = new Seen();
			seen.uri = ex.getRequestURI().toString();
			seen.method = ex.getRequestMethod();
			seen.headers.putAll(ex.getRequestHeaders());
			seen.body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			log.add(seen);
			String body = answer.apply(ex);
			byte[] b = body.getBytes("UTF-8");
			int code = ex.getResponseHeaders().containsKey("Location") ? 302 : 200;
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			if (b.length > 0) ex.getResponseBody().write(b);
			ex.close();
		});
		s.start();
		return s;
	}

	@Before
	public void setUp() throws Exception {
		backend = server(atBackend, ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/redir")) ex.getResponseHeaders().add("Location", "/target");
			if (path.equals("/login")) ex.getResponseHeaders().add("Set-Cookie", "s=" + ex.getRequestURI().getQuery() + "; Path=/");
			return atBackend.get(atBackend.size() - 1).body.isEmpty() ? "hello" : atBackend.get(atBackend.size() - 1).body;
		});
		proxy = server(atProxy, ex -> "via proxy");
		readSettings("", "");
		IRunnerApplication[] self = new IRunnerApplication[1];
		IEnsembleHttpService httpService = new EnsembleHttpServiceFactory().createHttpService();
		self[0] = app = fake(IRunnerApplication.class, "getHttpService", httpService,
				"getRetriever", (Answer) a -> new RetrieverFactory().CreateRetriever(self[0]));
		ApplicationService.setTestInstance(app);
	}

	@After
	public void tearDown() throws Exception {
		backend.stop(0);
		proxy.stop(0);
		readSettings("", "");
		app.getHttpService().refreshConfig();
	}

	static void readSettings(String proxyUrl, String bypass) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		String xml = "<config><data><proxyurl>" + proxyUrl + "</proxyurl><proxybypass>" + bypass
				+ "</proxybypass><kerberos-conf></kerberos-conf><kerberos-login></kerberos-login></data></config>";
		EnsembleConfig.instance().read(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
	}

	private String url(String pathAndQuery) {
		return "http://127.0.0.1:" + backend.getAddress().getPort() + pathAndQuery;
	}

	/** A browser request as PTRetrieverModule hands it on: wrapped, with the internal URL set. */
	private PTWrappedRequest browserRequest(String method, String internalUrl, String body, String... headers) {
		Map<String, Object> attrs = new HashMap<>();
		Map<String, String> hdrs = new LinkedHashMap<>();
		for (int i = 0; i < headers.length; i += 2) hdrs.put(headers[i], headers[i + 1]);
		InputStream in = new ByteArrayInputStream(body.getBytes());
		ServletInputStream sin = new ServletInputStream() {
			public int read() throws java.io.IOException { return in.read(); }
			public boolean isFinished() { return false; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) {}
		};
		HttpServletRequest req = fake(HttpServletRequest.class,
				"getAttribute", (Answer) a -> attrs.get(a[0]),
				"setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]),
				"getMethod", method, "getRemoteAddr", "10.1.2.3",
				"getHeaderNames", (Answer) a -> Collections.enumeration(hdrs.keySet()),
				"getHeaders", (Answer) a -> Collections.enumeration(Collections.singletonList(hdrs.get(a[0]))),
				"getHeader", (Answer) a -> hdrs.get(a[0]),
				"getContentLength", body.length(), "getInputStream", sin);
		PTWrappedRequest wrapped = new PTWrappedRequest(app, req);
		wrapped.SetURL(internalUrl);
		return wrapped;
	}

	private IRunnerResource resource() {
		Map<String, String> drop = new HashMap<>();
		for (String h : new String[] { "Cookie", "Host", "Connection" }) drop.put(h, h);
		return fake(IRunnerResource.class, "getTimeout", 5,
				"getRetrievalInfo", fake(IResourceRetrievalInfo.class, "getProxyToRemoteHeadersFilter", drop));
	}

	private IIntermoduleData imd() throws Exception {
		return fake(IIntermoduleData.class, "getRequest", new PTEnsUrl("http://gw.example/ctx/app/x"),
				"getPageletDatabaseIdFromRequestUrl", -1,
				"setResponse", (Answer) a -> imdData.put("response", a[0]),
				"getResponse", (Answer) a -> imdData.get("response"));
	}

	private IOKHttpResponse fetch(IProxyUserSession user, PTWrappedRequest request) throws Exception {
		return app.getRetriever().GetRemoteResource(request, resource(), user, null, imd(), null);
	}

	private static IProxyUserSession user() {
		Map<Object, Object> jar = new HashMap<>();
		return fake(IProxyUserSession.class, "getCookieStore", jar);
	}

	@Test
	public void postForwardsMethodBodyAndFilteredHeaders() throws Exception {
		IOKHttpResponse resp = fetch(user(), browserRequest("POST", url("/echo?a=1&opp_id=7&ptssocookie=c&id=5"), "b=1",
				"X-Test", "yes", "Cookie", "browser=1", "Content-Type", "application/x-www-form-urlencoded"));
		assertEquals(200, resp.GetResponseCode());
		assertEquals("b=1", resp.GetBodyAsString());
		Seen seen = atBackend.get(0);
		assertEquals("POST", seen.method);
		assertEquals("/echo?a=1&id=5", seen.uri); // internal sizing and SSO parameters are dropped
		assertEquals("b=1", seen.body);
		assertEquals("yes", seen.headers.get("X-test").get(0));
		assertEquals("10.1.2.3", seen.headers.get("X-client-ip").get(0));
		assertNull(seen.headers.get("Cookie"));
		assertNull(seen.headers.get("Pragma")); // nothing the browser did not send
		assertSame(resp, imdData.get("response"));
	}

	@Test
	public void parametersEndingInAnInternalNameAreKept() throws Exception {
		fetch(user(), browserRequest("GET", url("/echo?shopp_id=3&a=1&opp_id=7"), ""));
		assertEquals("/echo?shopp_id=3&a=1", atBackend.get(0).uri);
	}

	@Test
	public void formBodyOutlivesAModuleReadingAParameterFirst() throws Exception {
		// As a container does, the first getParameter uses up a form body nobody has read yet.
		Map<String, Object> attrs = new HashMap<>();
		InputStream in = new ByteArrayInputStream("b=1".getBytes());
		ServletInputStream sin = new ServletInputStream() {
			public int read() throws java.io.IOException { return in.read(); }
			public boolean isFinished() { return false; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) {}
		};
		HttpServletRequest req = fake(HttpServletRequest.class, "getMethod", "POST", "getContentLength", 3, "getRemoteAddr", "10.1.2.3",
				"getAttribute", (Answer) a -> attrs.get(a[0]), "setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]),
				"getInputStream", sin, "getParameter", (Answer) a -> { in.readAllBytes(); return null; });
		String[] seen = new String[1];
		IRunnerApplication[] self = new IRunnerApplication[1];
		self[0] = fake(IRunnerApplication.class, "getDispatcher", (Answer) a -> new com.lansadex.runner.impl.core.PTDispatcher(self[0]) {
			@Override public com.lansadex.runner.modules.PTRunnerProcessingStageID DispatchRequest(HttpServletRequest r,
					javax.servlet.http.HttpServletResponse s, com.lansadex.runner.modules.PTRunnerProcessingStageID st) {
				r.getParameter("wcisso_action"); // the SSO module, before retrieval
				try { seen[0] = new String(new PTWrappedRequest(self[0], r).GetRequestBody().readAllBytes()); } catch (Exception e) { throw new RuntimeException(e); }
				return st;
			}
		});
		ApplicationService.setTestInstance(self[0]);
		new com.lansadex.runner.impl.servlet.RunnerServlet() {
			void run() throws Exception { service(req, null); }
		}.run();
		assertEquals("b=1", seen[0]);
	}

	@Test
	public void getSendsNoBodyAndRedirectIsPassedThrough() throws Exception {
		IOKHttpResponse resp = fetch(user(), browserRequest("GET", url("/redir"), "", "Content-Type", "text/plain"));
		assertEquals(302, resp.GetResponseCode());
		assertEquals("/target", resp.GetResponseHeaders().GetHeader("Location"));
		assertEquals(1, atBackend.size());
		assertEquals("GET", atBackend.get(0).method);
		assertNull(atBackend.get(0).headers.get("Content-type"));
	}

	@Test
	public void loginUrlsAreRewrittenBeforeTheFetch() throws Exception {
		fetch(user(), browserRequest("POST", url("/app/ensemble_j_security_check"), "j_username=u"));
		fetch(user(), browserRequest("GET", url("/sso/osso_login_success/x"), ""));
		assertEquals("/app/j_security_check", atBackend.get(0).uri);
		assertEquals("/sso/osso_login_successx", atBackend.get(1).uri);
	}

	@Test
	public void backendCookiesAreKeptPerUser() throws Exception {
		IProxyUserSession alice = user(), bob = user();
		fetch(alice, browserRequest("GET", url("/login?alice"), ""));
		fetch(bob, browserRequest("GET", url("/login?bob"), ""));
		fetch(alice, browserRequest("GET", url("/page"), "", "Cookie", "browser=1"));
		fetch(bob, browserRequest("GET", url("/page"), ""));
		assertNull(atBackend.get(0).headers.get("Cookie"));
		assertEquals("s=alice", atBackend.get(2).headers.get("Cookie").get(0));
		assertEquals("s=bob", atBackend.get(3).headers.get("Cookie").get(0));
	}

	@Test(expected = EnsembleHttpClientException.class)
	public void backendDownRaisesClientException() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) { port = s.getLocalPort(); }
		fetch(user(), browserRequest("GET", "http://127.0.0.1:" + port + "/x", ""));
	}

	@Test
	public void httpServiceHonoursAndRefreshesProxySettings() throws Exception {
		String proxyUrl = "http://127.0.0.1:" + proxy.getAddress().getPort();
		readSettings(proxyUrl, "");
		app.getHttpService().refreshConfig();
		assertEquals("via proxy", fetch(user(), browserRequest("GET", url("/p1"), "")).GetBodyAsString());
		assertEquals(url("/p1"), atProxy.get(0).uri);

		readSettings(proxyUrl, "other.example;127.0.0.1");
		app.getHttpService().refreshConfig();
		fetch(user(), browserRequest("GET", url("/p2"), ""));

		readSettings("", "");
		app.getHttpService().refreshConfig();
		fetch(user(), browserRequest("GET", url("/p3"), ""));
		assertEquals(1, atProxy.size());
		assertEquals("/p2", atBackend.get(0).uri);
		assertEquals("/p3", atBackend.get(1).uri);
	}

	@Test
	public void storedFileIsServedAndFetchSkipped() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, (byte) 0xff };
		FileType file = fake(FileType.class, "getPath", "img/a.png", "getMimetype", "image/png", "getMdsid", "mds/1");
		IRunnerResource res = fake(IRunnerResource.class, "getFiles", Collections.singletonList(file),
				"getInternalURLPrefix", "http://backend.example/app/");
		String[] relPath = { "/img/a.png" };
		IIntermoduleData data = fake(IIntermoduleData.class, "getCurrentRequestedResource", res,
				"getPathRelativeToResource", (Answer) a -> new PTEnsUrlPath(relPath[0]),
				"getRequest", new PTEnsUrl("http://gw.example/ctx/app/img/a.png"),
				"setResponse", (Answer) a -> imdData.put("response", a[0]));
		ApplicationService.setTestInstance(app = fake(IRunnerApplication.class, "getIntermoduleData", data,
				"getPersistenceService", fake(IPersistenceService.class,
						"getFileStream", (Answer) a -> "mds/1".equals(a[0]) ? new ByteArrayInputStream(png) : null)));
		FilesRetrieverModule module = new FilesRetrieverModule();
		module.init(app);

		assertEquals(PTModuleReturnCode.SKIP_TO_NEXT_STAGE, module.onRetrieveContent(null, null));
		IOKHttpResponse resp = (IOKHttpResponse) imdData.get("response");
		assertEquals(200, resp.GetResponseCode());
		assertArrayEquals(png, resp.GetBodyAsBinary());
		assertEquals("image/png", resp.GetResponseHeaders().GetHeader("Content-Type"));
		assertEquals("http://backend.example/app/img/a.png", resp.GetUrl().toString());

		relPath[0] = "/img/other.png";
		imdData.clear();
		assertEquals(PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE, module.onRetrieveContent(null, null));
		assertNull(imdData.get("response"));
	}
}
