package oracle.webcenter.pageletproducer.core.httputil.impl;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

import org.junit.Test;

/** The gateway URL forms: a servlet request, a URL text mapped below a request's context, a base plus path. */
public class PTEnsUrlTest {
	static HttpServletRequest request(String scheme, int port, String ctx, String servlet, String pathInfo, String query) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
						case "getScheme": return scheme;
						case "getServerName": return "h";
						case "getServerPort": return port;
						case "getContextPath": return ctx;
						case "getServletPath": return servlet;
						case "getPathInfo": return pathInfo;
						case "getQueryString": return query;
						default: return null;
					}
				});
	}

	@Test
	public void requestUrlIsSplitIntoContextServletPathAndPath() {
		PTEnsUrl url = new PTEnsUrl(request("http", 8080, "/ctx", "/svc", "/a/b", "x=1"));
		assertEquals("http://h:8080/ctx/svc/a/b?x=1", url.toString());
		assertEquals("http://h:8080/ctx", url.getAppBaseURL());
		assertEquals("http://h:8080/ctx/svc", url.getServletBaseURL());
		assertEquals("/ctx", url.getAppContext().toString());
		assertEquals("/a/b", url.getPath().toString());
		assertEquals("/svc/a/b", url.getPathRelativeToApp().toString());
		assertEquals("/ctx/svc/a/b", url.getFullPath().toString());
		assertEquals("1", url.getQuery().getParamValue("x"));
		assertEquals("h:8080", url.getHostAndPort());
		assertFalse(url.isSecure());
		assertFalse(url.isRootRequest());

		url.setPath(new PTEnsUrlPath("/api/items"));
		url.setQuery("");
		assertEquals("http://h:8080/ctx/svc/api/items", url.toString());

		// A servlet mapped to "/" has the whole path as servlet path; it becomes the path.
		PTEnsUrl root = new PTEnsUrl(request("https", 443, "/ctx", "/", null, null));
		assertEquals("https://h/ctx/", root.toString());
		assertEquals("/", root.getPath().toString());
		assertEquals("", root.getQuery().toString());
		assertTrue(root.isSecure());
		assertTrue(root.isRootRequest());
		assertEquals("https://h:443", root.getFullDomain(true));
	}

	@Test
	public void textUrlTakesContextOfRequest() throws Exception {
		IUrl req = new PTEnsUrl(request("http", 80, "/ctx", "", "/x", null));
		PTEnsUrl referer = new PTEnsUrl("http://h/ctx/res/p.html?q=a%20b");
		assertEquals("/ctx/res/p.html", referer.getPath().toString());
		referer.copyAppContext(req);
		assertEquals("/res/p.html", referer.getPath().toString());
		assertEquals("/ctx", referer.getAppContext().toString());
		assertEquals("http://h/ctx/res/p.html?q=a%20b", referer.toString());
		assertEquals("a b", referer.getQuery().getParamValue("q"));
		assertEquals(80, referer.getPort());

		PTEnsUrl elsewhere = new PTEnsUrl("http://h:81/other/p");
		elsewhere.copyAppContext(req);
		assertEquals("/other/p", elsewhere.getPath().toString());
		assertEquals("http://h:81/other/p", elsewhere.toString());

		PTEnsUrl js = new PTEnsUrl(req.getAppBaseURL(), "/os/gadgets/js/core.js", "c=1");
		assertEquals("http://h/ctx/os/gadgets/js/core.js?c=1", js.toString());
		assertEquals("/ctx", js.getAppContext().toString());
	}

	@Test
	public void malformedTextIsRejected() {
		for (String bad : new String[] { "a b", "/relative/path", "http://h/a b", null }) {
			try {
				new PTEnsUrl(bad);
				fail(bad);
			} catch (MalformedURLException expected) {
			}
		}
	}
}
