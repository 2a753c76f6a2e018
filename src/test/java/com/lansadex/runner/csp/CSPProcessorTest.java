package com.lansadex.runner.csp;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.EnsembleHttpServiceFactory;
import com.lansadex.runner.retriever.RetrieverFactory;
import com.lansadex.runner.sso.IProxyUserSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The CSP processor the application's factory builds, run by the Retriever around fetches from a loopback backend. */
public class CSPProcessorTest {
	private HttpServer backend;
	private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
	private IRunnerApplication app;

	@Before
	public void setUp() throws Exception {
		backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.createContext("/", ex -> {
			tokens.add(String.valueOf(ex.getRequestHeaders().getFirst("CSP-Session-Token")));
			byte[] b = "ok".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		backend.start();
		IRunnerApplication[] self = new IRunnerApplication[1];
		self[0] = app = fake(IRunnerApplication.class, "getHttpService", new EnsembleHttpServiceFactory().createHttpService(),
				"getRetriever", (Answer) a -> new RetrieverFactory().CreateRetriever(self[0]),
				"getCSPProcessor", (Answer) a -> new CSPProcessorFactory().CreateCSPProcessor(self[0]));
		ApplicationService.setTestInstance(app);
	}

	@After
	public void tearDown() {
		backend.stop(0);
	}

	private String fetch(String type, boolean sendToken, IProxyUserSession user) throws Exception {
		String base = "http://127.0.0.1:" + backend.getAddress().getPort() + "/app/";
		IRunnerResource res = resources(resource("r", type, base,
				"<cspsettings><logintoken>" + sendToken + "</logintoken></cspsettings>")).get(0);
		Map<String, Object> attrs = new HashMap<>();
		HttpServletRequest req = fake(HttpServletRequest.class, "getMethod", "GET", "getRemoteAddr", "10.1.2.3",
				"getAttribute", (Answer) a -> attrs.get(a[0]), "setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]),
				"getHeaderNames", (Answer) a -> Collections.emptyEnumeration());
		PTWrappedRequest wrapped = new PTWrappedRequest(app, req);
		wrapped.SetURL(base + "a.html");
		IIntermoduleData imd = fake(IIntermoduleData.class, "getRequest", new PTEnsUrl("http://gw.example/ctx/r/a.html"),
				"getPageletDatabaseIdFromRequestUrl", -1);
		app.getRetriever().GetRemoteResource(wrapped, res, user, null, imd, null);
		return tokens.remove(0);
	}

	private static IProxyUserSession user(String name, boolean anonymous) {
		Map<Object, Object> jar = new HashMap<>();
		return fake(IProxyUserSession.class, "getCookieStore", jar, "isAnonymous", anonymous, "getUsername", name,
				"getRunnerIdentity", fake(IRunnerIdentity.class, "getLoginToken", "token-of-" + name, "isAnonymous", anonymous));
	}

	@Test
	public void loginTokenReachesCspBackendsThatAskForIt() throws Exception {
		assertEquals("token-of-alice", fetch("csp", true, user("alice", false)));
		assertEquals("null", fetch("csp", false, user("alice", false)));
		assertEquals("null", fetch("web", true, user("alice", false)));
		assertEquals("null", fetch("csp", true, user("guest", true)));
		assertEquals("null", fetch("csp", true, null));
		IProxyUserSession failed = fake(IProxyUserSession.class, "getCookieStore", new HashMap<>(), "isAnonymous", false, "getUsername", "bob",
				"getRunnerIdentity", fake(IRunnerIdentity.class, "getLoginToken", null, "isAnonymous", false));
		assertEquals("null", fetch("csp", true, failed));   // no token when none could be made
	}
}
