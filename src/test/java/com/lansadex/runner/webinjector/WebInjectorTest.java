package com.lansadex.runner.webinjector;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.resource.IRunnerResource;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

import org.junit.Test;

/**
 * Injectors from a resource's definition applied to fetched pages through the service the
 * application's web injector factory builds, as the transformer module calls it.
 */
public class WebInjectorTest {
	static final String PAGE = "<html><head></head><body><div id=\"m\">x</div></body></html>";
	private final IInjectorEvalService service = new WebInjectorFactory().createWebInjectorService(fake(IRunnerApplication.class));

	static String injector(String content, String location, String mime, String url) {
		return "<injector><name>i</name><content>" + content + "</content>" + (mime == null ? "" : "<mimefilter>" + mime + "</mimefilter>")
				+ (url == null ? "" : "<urlfilter>" + url + "</urlfilter>") + "<location>" + location + "</location></injector>";
	}

	private String injectInto(String page, String pageUrl, String mime, String... injectors) throws Exception {
		IRunnerResource res = resources(resource("r", "web", "http://127.0.0.1:9000/app/", String.join("", injectors))).get(0);
		IOKHttpResponse resp = fake(IOKHttpResponse.class, "getCanonicalUrl", pageUrl,
				"GetResponseHeaders", fake(IOKHttpHeaders.class, "GetMimeType", mime));
		return service.performInjections(res, page, resp, false, false, "http://gw.example/ctx");
	}

	private String inject(String... injectors) throws Exception {
		return injectInto(PAGE, "http://127.0.0.1:9000/app/a.html", "text/html", injectors);
	}

	@Test
	public void beforeAfterAndReplaceWithCaseAndEnclosingTag() throws Exception {
		assertEquals("<html><head></head><body>A<div id=\"m\">x</div></body></html>", inject(injector("A", "<after>&lt;body&gt;</after>", null, null)));
		assertEquals("<html><head></head><body><div id=\"m\">y</div></body></html>", inject(injector("y", "<replace>x</replace>", null, null)));
		assertEquals("<html><head></head><body>B<div id=\"m\">x</div></body></html>",
				inject(injector("B", "<before enclosingtag=\"true\">id=\"m\"</before>", null, null)));
		assertEquals("<html><head></head><body><div id=\"m\">x</div>C</body></html>",
				inject(injector("C", "<after enclosingtag=\"true\">/div</after>", null, null)));
		assertEquals("<html><head></head><body><p>x</div></body></html>",
				inject(injector("&lt;p&gt;", "<replace enclosingtag=\"true\" ignorecase=\"true\">ID=\"M\"</replace>", null, null)));
		assertEquals(PAGE, inject(injector("B", "<before>ID=\"M\"</before>", null, null))); // case counts unless ignorecase
		assertEquals(PAGE, inject(injector("B", "<before enclosingtag=\"true\">x</before>", null, null))); // text outside a tag
	}

	@Test
	public void overlappingInjectorsFirstWinsAndInsertsAtOnePointKeepOrder() throws Exception {
		assertEquals("<html><head></head><body><div id=\"m\">1</div></body></html>",
				inject(injector("1", "<replace>x</replace>", null, null), injector("2", "<replace>x&lt;/div&gt;</replace>", null, null)));
		assertEquals("<html><head></head><body><div id=\"m\">2</body></html>",
				inject(injector("2", "<replace>x&lt;/div&gt;</replace>", null, null), injector("1", "<replace>x</replace>", null, null)));
		assertEquals("<html><head></head><body>ab<div id=\"m\">x</div></body></html>",
				inject(injector("a", "<after>&lt;body&gt;</after>", null, null), injector("b", "<before>&lt;div</before>", null, null)));
	}

	@Test
	public void urlAndMimeFiltersSelectThePages() throws Exception {
		String news = injector("N", "<before>&lt;/body&gt;</before>", null, "/news");
		assertEquals("<html><head></head><body><div id=\"m\">x</div>N</body></html>",
				injectInto(PAGE, "http://127.0.0.1:9000/app/news/a.html", "text/html", news));
		assertEquals(PAGE, injectInto(PAGE, "http://127.0.0.1:9000/app/b.html", "text/html", news));
		String html = injector("&lt;!--INJ--&gt;", "<before>&lt;/body&gt;</before>", "text/html", null);
		assertEquals("<html><head></head><body><div id=\"m\">x</div><!--INJ--></body></html>", inject(html));
		assertEquals(PAGE, injectInto(PAGE, "http://127.0.0.1:9000/app/a.html", null, html)); // no type: only unfiltered injectors
		String body = injector("X", "<before>body</before>", "text/css", null);
		assertEquals("Xbody { }", injectInto("body { }", "http://127.0.0.1:9000/app/a.css", "text/css", body));
		assertEquals(PAGE.replace("<body>", "<Xbody>").replace("</body>", "</Xbody>"), inject(body.replace("text/css", "text/html")));
	}

	@Test
	public void injectorWithoutLocationInsertsNothingAndKeepsTheOthers() throws Exception {
		assertEquals("<html><head></head><body>A<div id=\"m\">x</div></body></html>", inject(
				"<injector><name>n</name><content>Z</content></injector>", injector("A", "<after>&lt;body&gt;</after>", null, null)));
	}
}
