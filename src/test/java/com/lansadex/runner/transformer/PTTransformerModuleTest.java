package com.lansadex.runner.transformer;

import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.server.impl.portlet.transformers.TransformerMap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs module 70 (transform, then post-process) on fetched pages, with the application's parts faked. */
public class PTTransformerModuleTest
{
	static final String INTERNAL = "http://127.0.0.1:9000/";
	static final String E = "http://localhost:8080/ctx/runner/demo/";
	static Map<String, Object> app = new HashMap<String, Object>();
	static Map<String, Object> resource = new HashMap<String, Object>();
	static List<Object> customParsers = new ArrayList<Object>();
	static Map<String, Object> persistence = new HashMap<String, Object>();
	static Map<String, Object> dataExtra = new HashMap<String, Object>();
	static Map<String, String> dropFilter = new HashMap<String, String>();

	/** A proxy answering from the map (a Function gets the arguments); setX(v) stores getX; interfaces get empty fakes. */
	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, final Map<String, Object> values)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			String name = m.getName();
			if (name.startsWith("set") && args != null && args.length == 1 && !values.containsKey(name)) { values.put("get" + name.substring(3), args[0]); return null; }
			if (values.containsKey(name)) {
				Object v = values.get(name);
				return v instanceof Function ? ((Function<Object[], Object>) v).apply(args) : v;
			}
			Class<?> r = m.getReturnType();
			if (name.equals("toString")) return "fake " + type.getSimpleName();
			if (r == boolean.class) return false;
			if (r == int.class || r == long.class) return 0;
			if (r.isInterface() && !r.getName().startsWith("java.")) return fake(r, new HashMap<String, Object>());
			return null;
		});
	}

	static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@BeforeClass
	public static void setUp() throws Exception
	{
		resource.putAll(map("getInternalUrl", new PTEnsUrl(INTERNAL), "getInternalURLPrefix", INTERNAL, "getExternalURLPrefix", "/demo/",
			"getName", "demo", "getCustomParsers", customParsers, "getRetrievalInfo", fake(com.lansadex.runner.resource.IResourceRetrievalInfo.class,
				map("getRemoteToProxyHeadersFilter", dropFilter))));
		Object res = fake(com.lansadex.runner.resource.IRunnerResource.class, resource);
		persistence.put("getResourceForSourcePath", (Function<Object[], Object>) a -> ((String) a[0]).startsWith(INTERNAL) ? res : null);
		app.put("getPersistenceService", fake(com.lansadex.runner.persistence.IPersistenceService.class, persistence));
		app.put("getInjectorService", fake(com.lansadex.runner.webinjector.IInjectorEvalService.class, map("performInjections", (Function<Object[], Object>) a -> a[1])));
		app.put("res", res);
		Function<Object[], Object> print = a -> { System.err.println(Arrays.toString(a)); return null; };
		app.put("getLogger", fake(com.lansadex.runner.logging.IAppLogger.class, map("Error", print, "Fatal", print)));
		IRunnerApplication application = fake(IRunnerApplication.class, app);
		ApplicationService.setTestInstance(application);
		app.put("getTransformerService", new TransformerMap(application));
	}

	static class Result { int status; Map<String, String> headers = new HashMap<String, String>(); String type; int length = -1; ByteArrayOutputStream body = new ByteArrayOutputStream();
		String text() { return new String(body.toByteArray(), StandardCharsets.UTF_8); } }

	static Result run(String path, String mime, int status, String body, String... headerPairs) throws Exception
	{
		return run(path, mime, status, body.getBytes(StandardCharsets.UTF_8), headerPairs);
	}

	static Result run(String path, String mime, int status, byte[] body, String... headerPairs) throws Exception
	{
		Map<String, String> remoteHeaders = new LinkedHashMap<String, String>();
		for (int i = 0; i < headerPairs.length; i += 2) remoteHeaders.put(headerPairs[i], headerPairs[i + 1]);
		remoteHeaders.put("Content-Length", "999");
		remoteHeaders.put("WWW-Authenticate", "Basic");
		Object headers = fake(oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders.class, map(
			"GetMimeType", mime, "GetHeader", (Function<Object[], Object>) a -> remoteHeaders.get(a[0]),
			"GetHeaderNames", (Function<Object[], Object>) a -> new ArrayList<String>(remoteHeaders.keySet()).iterator(),
			"SetHeader", (Function<Object[], Object>) a -> remoteHeaders.put((String) a[0], (String) a[1]) != null));
		Object okResponse = fake(oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse.class, map(
			"GetResponseHeaders", headers, "GetResponseCode", status, "GetBodyAsString", new String(body, StandardCharsets.UTF_8),
			"GetBodyAsBinary", body, "GetUrl", new URL(INTERNAL.substring(0, INTERNAL.length() - 1) + path)));
		String internalUrl = INTERNAL.substring(0, INTERNAL.length() - 1) + path;
		Map<String, Object> dataValues = map("getResponse", okResponse,
			"getCurrentRequestedResource", app.get("res"), "getInternalRequestURLCanonical", internalUrl,
			"getRequest", new PTEnsUrl("http://localhost:8080/ctx/runner/demo" + path), "getMatchedExternalUrlPrefix", E,
			"getPageletInstanceIDfromRequestUrl", -1, "getPageletDatabaseIdFromRequestUrl", -1, "getHttpStatusCodeOnResponse", 200);
		dataValues.putAll(dataExtra);
		Object data = fake(com.lansadex.runner.modules.IIntermoduleData.class, dataValues);
		app.put("getIntermoduleData", data);
		HttpServletRequest request = fake(HttpServletRequest.class, map("getRequestURI", "/ctx/runner/demo" + path,
			"getRequestURL", (Function<Object[], Object>) a -> new StringBuffer(E + path.substring(1))));
		final Result result = new Result();
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { result.body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletResponse response = fake(HttpServletResponse.class, map(
			"setStatus", (Function<Object[], Object>) a -> result.status = (Integer) a[0],
			"addHeader", (Function<Object[], Object>) a -> result.headers.put((String) a[0], (String) a[1]),
			"setContentType", (Function<Object[], Object>) a -> result.type = (String) a[0],
			"setContentLength", (Function<Object[], Object>) a -> result.length = (Integer) a[0],
			"getOutputStream", out));
		PTTransformerModule module = new PTTransformerModule();
		module.init((IRunnerApplication) ApplicationService.getInstance());
		module.onTransformContent(request, response);
		module.onPostProcessContent(request, response);
		return result;
	}

	@Test
	public void htmlUrlsPointBackThroughTheProxy() throws Exception
	{
		Result r = run("/dir/p.html", "text/html", 200, "<!DOCTYPE html><html><head><link href=\"s.css\">"
			+ "<meta http-equiv=\"refresh\" content=\"5; url=/next\"><style>a{background:url(i/bg.png)} @import \"m.css\";</style>"
			+ "<script src=\"/js/a.js\"></script><script>var u = '/api/list'; if (a < b) x = \"<a href='q'>\";</script></head>"
			+ "<body background=\"bg.gif\"><a href=\"/x\">x</a><IMG SRC='i/a.png' style=\"background:url('/b.png')\" srcset=\"s1.png 1x, s2.png 2x\">"
			+ "<form action=\"post.do\"></form><a href=\"http://other.com/y\">o</a><a href=\"#top\">t</a><a href=\"javascript:go()\">j</a>"
			+ "<div onclick=\"location='/c'\"></div></body></html>");
		String out = r.text();
		for (String s : new String[] { "href=\"" + E + "dir/s.css\"", "content=\"5; url=" + E + "next\"", "url(" + E + "dir/i/bg.png)",
			"@import \"" + E + "dir/m.css\"", "src=\"" + E + "js/a.js\"", "'" + E + "api/list'", "background=\"" + E + "dir/bg.gif\"",
			"href=\"" + E + "x\"", "SRC='" + E + "dir/i/a.png'", "url('" + E + "b.png')", "srcset=\"" + E + "dir/s1.png 1x, " + E + "dir/s2.png 2x\"",
			"action=\"" + E + "dir/post.do\"", "href=\"http://other.com/y\"", "href=\"#top\"", "href=\"javascript:go()\"", "location='" + E + "c'",
			"x = \"<a href='q'>\"" })
			assertTrue(s + " in " + out, out.contains(s));
		assertEquals(200, r.status);
		assertEquals("text/html;charset=utf-8", r.type);
		assertEquals(r.body.size(), r.length);
		assertFalse(r.headers.containsKey("WWW-Authenticate") || r.headers.containsKey("Content-Length"));
	}

	@Test
	public void baseHrefMovesLaterUrlsAndMissingHeadIsAdded() throws Exception
	{
		String out = run("/dir/p.html", "text/html", 200, "<html><body><base href=\"/other/\"><a href=\"p2.html\">x</a></body></html>").text();
		assertTrue(out, out.contains("href=\"" + E + "other/p2.html\""));
		assertTrue(out, out.startsWith("<html><head>") && out.indexOf("</head>") < out.indexOf("<body>"));
	}

	@Test
	public void malformedMarkupSurvives() throws Exception
	{
		String out = run("/dir/p.html", "text/html", 200, "<a href=\"/x\" <img src=/y.png><p <b>t</b> <a href='unterminated>tail <").text();
		assertTrue(out, out.contains("href=\"" + E + "x\" <img src=" + E + "y.png><p <b>t</b> <a href='"));
	}

	@Test
	public void cssUrlsAndImportsRewritten() throws Exception
	{
		Result r = run("/css/s.css", "text/css", 200, "a{background:URL( ../img/b.png )} @import 'm.css'; b{c:url(\"d e.png\")}");
		assertEquals("a{background:URL( " + E + "img/b.png )} @import '" + E + "css/m.css'; b{c:url(\"" + E + "css/d%20e.png\")}", r.text());
		assertEquals("text/css", r.type);
	}

	@Test
	public void javaScriptStaticUrlsRewrittenAndDynamicOnesWrapped() throws Exception
	{
		String js = "var a = \"/api/data\", b = 'http://127.0.0.1:9000/x.png', r = /\"\\/[a\"]/g, c = 'rel/ative'; // \"/skip\"\n"
			+ "/* '/skip2' */ img.src = base + \"/i.png\";";
		assertEquals(js.replace("\"/api/data\"", "\"" + E + "api/data\"").replace("http://127.0.0.1:9000/x.png", E + "x.png").replace("\"/i.png\"", "\"" + E + "i.png\""),
			run("/js/app.js", "application/javascript", 200, js).text());
		resource.put("getDhtmlRewritingEnabled", true);
		try {
			String out = run("/js/app.js", "text/javascript", 200, js).text();
			assertTrue(out, out.endsWith("img.src = rp_page.transformURL(base + \"/i.png\");"));
		} finally {
			resource.remove("getDhtmlRewritingEnabled");
		}
	}

	@Test
	public void wmlAndWmlScriptRewritten() throws Exception
	{
		assertEquals("<wml><card><go href=\"" + E + "dir/x.wml\"/></card></wml>",
			run("/dir/d.wml", "text/vnd.wap.wml", 200, "<wml><card><go href=\"x.wml\"/></card></wml>").text());
		assertEquals("WMLBrowser.go(rp_page.transformURL(a));", run("/dir/s.wmls", "text/vnd.wap.wmlscript", 200, "WMLBrowser.go(a);").text());
	}

	@Test
	public void wmlUnquotedValuesDoNotSwallowTheNextUrl() throws Exception
	{
		assertEquals("<card><go href=" + E + "dir/a.wml></go><a title=ab href=\"" + E + "dir/b.wml\">b</a></card>",
			run("/dir/d.wml", "text/vnd.wap.wml", 200, "<card><go href=a.wml></go><a title=ab href=\"b.wml\">b</a></card>").text());
	}

	@Test
	public void redirectLocationAndRefreshRewrittenWithoutBody() throws Exception
	{
		Result r = run("/dir/p.html", "text/html", 302, "<a href=\"/x\">moved</a>", "Location", "/login");
		assertEquals(302, r.status);
		assertEquals(E + "login", r.headers.get("Location"));
		assertEquals(0, r.body.size());
		r = run("/dir/p.html", "text/html", 200, "<p>wait</p>", "Refresh", "3; url=next.html");
		assertEquals("3; url=" + E + "dir/next.html", r.headers.get("Refresh"));
		assertEquals("<p>wait</p>", r.text());
		assertEquals("http://elsewhere/x", run("/p", "text/html", 301, "", "Location", "http://elsewhere/x").headers.get("Location"));
	}

	@Test
	public void refreshUrlInCapitalsRewritten() throws Exception
	{
		assertEquals("0; url=" + E + "dir/next.html", run("/dir/p.html", "text/html", 200, "<p>wait</p>", "Refresh", "0; URL=next.html").headers.get("Refresh"));
	}

	@Test
	public void customParsersOfTheResourceApplied() throws Exception
	{
		Object fragment = fake(com.oracle.technology.products.webcenter.ensemble.FragmentType.class, map("getType", "static-url", "getRegex", "data-url=(\"[^\"]*\")"));
		Object keep = fake(com.oracle.technology.products.webcenter.ensemble.FragmentType.class, map("getType", "no-transform", "getRegex", "<!--keep-->(.*?)<!--/keep-->"));
		customParsers.add(fake(com.oracle.technology.products.webcenter.ensemble.ParserType.class, map("getFragment", Arrays.asList(keep, fragment),
			"getRequestheaderfilter", new ArrayList<Object>(), "getResponseheaderfilter", new ArrayList<Object>())));
		try {
			String page = "<div data-url=\"d.json\"></div><!--keep--><i data-url=\"k.json\"><!--/keep--><a href=\"/x\">";
			assertEquals(page.replace("\"d.json", "\"" + E + "dir/d.json"), run("/dir/p.html", "text/html", 200, page).text());
		} finally {
			customParsers.clear();
		}
	}

	@Test
	public void blankStaticUrlOfACustomParserIsKept() throws Exception
	{
		Object fragment = fake(com.oracle.technology.products.webcenter.ensemble.FragmentType.class, map("getType", "static-url", "getRegex", "data-url=\"([^\"]*)\""));
		customParsers.add(fake(com.oracle.technology.products.webcenter.ensemble.ParserType.class, map("getFragment", Arrays.asList(fragment),
			"getRequestheaderfilter", new ArrayList<Object>(), "getResponseheaderfilter", new ArrayList<Object>())));
		try {
			String page = "<div data-url=\" \"></div><div data-url=\"d.json\"></div>";
			assertEquals(page.replace("\"d.json", "\"" + E + "dir/d.json"), run("/dir/p.html", "text/html", 200, page).text());
		} finally {
			customParsers.clear();
		}
	}

	@Test
	public void pageletWithoutClipperSetIsTransformedUnclipped() throws Exception
	{
		persistence.put("getPagelet", fake(com.lansadex.runner.pagelets.IPersistentPagelet.class, map("getClipperSet", null, "getResource", app.get("res"))));
		dataExtra.putAll(map("getPageletInstanceIDfromRequestUrl", 1, "getPageletDatabaseIdFromRequestUrl", 7));
		try {
			String out = run("/dir/p.html", "text/html", 200, "<html><body><a href=\"/x\">x</a></body></html>").text();
			assertTrue(out, out.matches("(?s).*<a href=\"" + E + "\\S+/x\">x</a></body></html>"));
			// a fragment gets the client library ahead of it, in no head element of its own
			out = run("/dir/w.html", "text/html", 200, "<div id=\"w\">x</div>").text();
			assertTrue(out, out.matches("(?s)<script.*</script>\\s*<div id=\"w\">x</div>") && !out.contains("<head>"));
		} finally {
			persistence.remove("getPagelet");
			dataExtra.clear();
		}
	}

	@Test
	public void customParserWantingTheBaseParserWorksOnUnmappedContent() throws Exception
	{
		Object fragment = fake(com.oracle.technology.products.webcenter.ensemble.FragmentType.class, map("getType", "static-url", "getRegex", "\"url\": *(\"[^\"]*\")"));
		customParsers.add(fake(com.oracle.technology.products.webcenter.ensemble.ParserType.class, map("getFragment", Arrays.asList(fragment), "isUsebaseparser", true,
			"getRequestheaderfilter", new ArrayList<Object>(), "getResponseheaderfilter", new ArrayList<Object>())));
		try {
			assertEquals("{\"url\": \"" + E + "api/d.json\"}", run("/api/list", "application/json", 200, "{\"url\": \"d.json\"}").text());
		} finally {
			customParsers.clear();
		}
	}

	@Test
	public void ieScriptsGoRightAfterTheCompatibilityMeta() throws Exception
	{
		com.lansadex.runner.PTRequestCtx.setRequest(fake(HttpServletRequest.class, map("getHeader", "Mozilla/4.0 (compatible; MSIE 8.0)")));
		try {
			String meta = "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=8\">";
			for (String page : new String[] { "<html><head><title>t</title>" + meta + "<link href=\"a.css\"></head><body></body></html>",
				"<html><head><title>t</title>" + meta + "</head><body></body></html>" }) {
				String out = run("/dir/p.html", "text/html", 200, page).text();
				assertTrue(out, out.startsWith("<html><head><title>t</title>" + meta + "<script") && out.contains("</script>"));
			}
		} finally {
			com.lansadex.runner.PTRequestCtx.clear();
		}
	}

	@Test
	public void droppedHeadersMatchInAnyLetterCase() throws Exception
	{
		dropFilter.put("set-cookie", "set-cookie"); // the default drop list is stored lower-cased
		try {
			Result r = run("/t.txt", "text/plain", 200, "x", "www-authenticate", "NTLM", "Set-Cookie", "a=b", "X-Kept", "1");
			assertEquals(map("X-Kept", "1"), r.headers);
		} finally {
			dropFilter.remove("set-cookie");
		}
	}

	@Test
	public void binaryPassesThroughByteForByte() throws Exception
	{
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, '<', 'a' };
		Result r = run("/i/a.png", "image/png", 200, png);
		assertArrayEquals(png, r.body.toByteArray());
		assertEquals(png.length, r.length);
		assertEquals("image/png", r.type);
	}
}
