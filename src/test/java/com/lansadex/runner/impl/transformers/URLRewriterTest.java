package com.lansadex.runner.impl.transformers;

import static org.junit.Assert.*;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.transformer.PTTransformerModuleTest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.junit.BeforeClass;
import org.junit.Test;

public class URLRewriterTest
{
	static URLRewriter rewriter;

	@BeforeClass
	public static void setUp() throws Exception
	{
		PTTransformerModuleTest.setUp();
		rewriter = new URLRewriter(ApplicationService.getInstance());
	}

	@Test
	public void gatewayUrlWrittenThenParsedGivesTheSameValues()
	{
		String prefix = "http://p:8080/ctx/runner/demo/";
		String gateway = rewriter.GenerateGatewayURLPrefix(prefix, "5", true, 42, "my ctx/-", null);
		String url = gateway + "dir/p.html";
		String uri = url.substring("http://p:8080".length());
		assertTrue(rewriter.IsPageletURL(uri));
		assertEquals(42, rewriter.ParsePageletDatabaseID(uri));
		assertEquals(5, rewriter.ParsePageletInstanceID(uri));
		assertTrue(rewriter.ParsePageletRefreshMode(uri));
		assertEquals("my ctx/-", rewriter.ParseContextURL(uri));
		assertNull(rewriter.ParseCommunityID(uri));
		assertEquals(prefix, rewriter.extractProxyArgsURLPrefix(url));
		assertEquals("dir/p.html", rewriter.extractProxyArgsURLSuffix(url));
		assertFalse(rewriter.ParsePageletRefreshMode(rewriter.GenerateGatewayURLPrefix(prefix, "5", false, 42, "", "c") + "x"));
		assertFalse(rewriter.IsPageletURL("/ctx/runner/demo/dir/p.html"));
		assertEquals(-1, rewriter.ParsePageletInstanceID("/ctx/runner/demo/dir/p.html"));
		assertEquals(3, rewriter.ParseAuthenticationLevelURL("http://p/ctx/RP_RAL3/x"));
		assertTrue(rewriter.ParseAuthenticationLevelURL("http://p/ctx/x") <= 0);
	}

	@Test
	public void singleUrlTakesTheExternalPrefixOnlyBelowTheInternalOne() throws Exception
	{
		PTEnsUrl internal = new PTEnsUrl("http://127.0.0.1:9000/app/");
		assertEquals("http://e/demo/x?y#z", rewriter.jTransformSingleURLwithCrossResourceFallBack("http://127.0.0.1:9000/app/x?y#z", internal, "http://e/demo/", null));
		assertEquals("http://e/demo/", rewriter.jTransformSingleURLwithCrossResourceFallBack("http://127.0.0.1:9000/app", internal, "http://e/demo/", null));
		assertEquals("http://127.0.0.1:9000/application/x", rewriter.jTransformSingleURLwithCrossResourceFallBack("http://127.0.0.1:9000/application/x", internal, "http://e/demo/", null));
		// another resource's URL gets that resource's external prefix below the proxy base
		assertEquals("http://localhost:8080/ctx/runner/demo/z", rewriter.jTransformSingleURLwithCrossResourceFallBack("http://127.0.0.1:9000/z", internal, "http://e/demo/",
			new PTEnsUrl("http://localhost:8080/ctx/runner", "/other/q", null)));
	}

	@Test
	public void unmappedSchemeRelativeUrlKeepsItsForm() throws Exception
	{
		com.lansadex.openfoundation.util.XPArrayList chunks = new com.lansadex.openfoundation.util.XPArrayList();
		chunks.Add(new MarkupUrlFragment("http://cdn.example/x.js", "//cdn.example/x.js", false));
		chunks.Add(new MarkupUrlFragment("http://127.0.0.1:9000/app/y.js", "//127.0.0.1:9000/app/y.js", false));
		rewriter.ReWriteURLsForRunner(chunks, new PTEnsUrl("http://127.0.0.1:9000/app/"), "http://e/demo/", null, false, null);
		assertEquals("//cdn.example/x.js", ((MarkupFragment) chunks.GetElement(0)).GetStringFragment());
		assertEquals("http://e/demo/y.js", ((MarkupFragment) chunks.GetElement(1)).GetStringFragment());
	}

	@Test
	public void percentUEscapesRoundTrip()
	{
		CharsetConverter converter = CharsetConverter.GetInstance(ApplicationService.getInstance());
		assertEquals("a%u00E9%u4E2D", converter.WSTR2PercentU("a\u00e9\u4e2d"));
		XPStringBuilder sb = new XPStringBuilder();
		converter.PercentUtoBSTR("a%u00E9%u4E2D%zz", sb);
		assertEquals("a\u00e9\u4e2d%zz", sb.ToString());
	}
}
