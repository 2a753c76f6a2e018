package com.lansadex.runner.resourceclipper;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.resourceclipper.impl.ResourceClipperFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A pagelet's clippers, read from its definition into the clipper set the persistence adapter builds
 * with the application's clipper service, cutting regions out of the pagelet's page.
 */
public class ClipperTest {
	static final String PAGE = "<html><head><title>t</title></head><body><div id=\"a\">A<div>n</div></div>"
			+ "<p class='x' id=p>x</p><ul><li>1</li><li>2<br></li></ul><script>if (a<b) document.write('<div id=\"s\">')</script></body></html>";

	@BeforeClass
	public static void app() {
		IResourceClipperService clipper = new ResourceClipperFactory().createResourceClipperService();
		ApplicationService.setTestInstance(fake(IRunnerApplication.class, "getClipperService", clipper));
	}

	static String tag(String type, String... attributes) {
		StringBuilder sb = new StringBuilder("<clipper><name>c</name><cliptag><tagtype>" + type + "</tagtype>");
		for (int i = 0; i < attributes.length; i += 2)
			sb.append("<attribute><attributename>" + attributes[i] + "</attributename><attributevalue>" + attributes[i + 1] + "</attributevalue></attribute>");
		return sb.append("</cliptag></clipper>").toString();
	}

	static String location(String path) {
		return "<clipper><name>c</name><cliplocation>" + path + "</cliplocation></clipper>";
	}

	private static IPersistentPagelet pagelet(String... clippers) throws Exception {
		return resources(resource("r", "web", "http://127.0.0.1:9000/app/",
				"<pagelet><identifier><library>l</library><name>n</name></identifier><urlsuffix>p.html</urlsuffix>"
						+ String.join("", clippers) + "</pagelet>")).get(0).getPagelets().get(0);
	}

	private static IHtmlClipContents clip(String page, String... clippers) throws Exception {
		return pagelet(clippers).getClipperSet().retrieveHtmlClip(page);
	}

	@Test
	public void headIsIncludedWhenAClipperAsksForIt() throws Exception {
		assertFalse(pagelet(tag("div")).isClippingIncludeHead());
		assertTrue(pagelet(tag("p"), tag("div").replace("</name>", "</name><includehead>true</includehead>")).isClippingIncludeHead());
	}

	@Test
	public void byTagAndAttributesWithTheHead() throws Exception {
		IHtmlClipContents c = clip(PAGE, tag("div", "id", "a"));
		assertEquals("<div id=\"a\">A<div>n</div></div>", c.getClip());
		assertEquals("<title>t</title>", c.getHeadContents());
		assertEquals("<p class='x' id=p>x</p>", clip(PAGE, tag("P", "ID", "p", "class", "x")).getClip());
		assertEquals("<ul><li>1</li><li>2<br></li></ul>", clip(PAGE, tag("li", "x", "1"), tag("ul")).getClip());
	}

	@Test
	public void byLocationAndSeveralRegionsInOrder() throws Exception {
		assertEquals("<li>2<br></li>", clip(PAGE, location("html/body/ul/li[2]")).getClip());
		assertEquals("<div>n</div>", clip(PAGE, location("/HTML/body/div[1]/*")).getClip());
		assertEquals("<p class='x' id=p>x</p><div id=\"a\">A<div>n</div></div>",
				clip(PAGE, location("html/body/p"), location("html/body/div[9]"), tag("div", "id", "a")).getClip());
	}

	@Test
	public void nothingMatchedGivesTheNotFoundComment() throws Exception {
		assertEquals(IResourceClipperService.CLIP_REGION_NOT_FOUND_HTML_COMMENT, clip(PAGE, tag("div", "id", "s"), location("body/div")).getClip());
		assertEquals("", clip("<p>no head</p>", tag("p")).getHeadContents());
	}
}
