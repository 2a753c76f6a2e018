package com.lansadex.runner.pagelets;

import static com.lansadex.runner.pagelets.PageletFakes.*;
import static org.junit.Assert.*;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.pagelets.PageletInjectRequest.PageletInjectRequestType;
import com.lansadex.runner.pagelets.parameters.ITagPageletParameter;
import com.lansadex.runner.pagelets.parameters.PageletParameterEditorTypes;
import com.lansadex.runner.persistence.IPersistenceService;

import java.util.*;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

import org.junit.BeforeClass;
import org.junit.Test;

/** Inject URLs and their opp_ options turned into pagelet requests, as module 57 asks for them. */
public class PageletInjectRequestTest {
	@BeforeClass
	public static void app() throws Exception {
		List<IPersistentPagelet> found = new ArrayList<>();
		ApplicationService.setTestInstance(fake(IRunnerApplication.class, "getPersistenceService",
				fake(IPersistenceService.class, "getPageletByName", (Answer) a -> found.stream()
						.filter(p -> p.getLibraryName().equals(a[0]) && p.getName().equals(a[1])).findFirst().orElse(null))));
		found.addAll(resources(resource("r", "web", "http://127.0.0.1:9000/app/", "<pagelet><identifier><library>lib a</library>"
				+ "<name>news</name></identifier><urlsuffix>news.html</urlsuffix></pagelet>")).get(0).getPagelets());
	}

	static PageletInjectRequest parse(String pathAndQuery) {
		String[] pq = pathAndQuery.split("\\?", 2);
		Map<String, String[]> params = new LinkedHashMap<>();
		if (pq.length > 1)
			for (String kv : pq[1].split("&")) params.put(kv.split("=")[0], new String[] { kv.split("=", 2)[1] });
		HttpServletRequest req = fake(HttpServletRequest.class, "getScheme", "http", "getServerName", "h", "getServerPort", 80,
				"getContextPath", "/pagelets", "getServletPath", "", "getPathInfo", pq[0], "getParameterMap", params);
		return PageletInjectRequest.createPageletInjectRequest(new PTEnsUrl(req), req);
	}

	@Test
	public void injectUrlAndOptionsShapeThePageletRequest() {
		PageletInjectRequest ir = parse("/inject/v2/pagelet/lib%20a/news?opp_id=7&ifheight=auto&x=1&opp_co=false&jswrap=true&opp_err=comment");
		assertEquals(PageletInjectRequestType.INJECTPAGELET, ir.getPageletRequestType());
		PageletRequest r = ir.getPageletRequests().get(0);
		assertEquals("lib a:news", r.GetFullyQualifiedPageletName());
		assertEquals("news.html", r.GetPagelet().getPageletURL());
		assertEquals("7", r.GetPageletInstanceID());
		assertEquals(Collections.singletonMap(PageletInjectParams.PGPARAM_IFRAME_HEIGHT, "auto"), r.GetIFrameStylingParams());
		ITagPageletParameter x = r.GetTagPageletParameters().iterator().next();
		assertEquals(1, r.GetTagPageletParameters().size());
		assertEquals("x=1/0", x.getName() + "=" + x.getValue() + "/" + x.getTransportType());
		assertFalse(r.GetConsumePage());
		assertTrue(r.GetJSWrap());
		assertEquals(PageletHTTPErrorMode.ERROR_WITH_COMMENT, r.GetHTTPErrorMode());

		r = parse("/inject/v3/portlet/lib%20a/news").getPageletRequests().get(0);
		assertEquals("1", r.GetPageletInstanceID());
		assertTrue(r.GetConsumePage());
		assertEquals(PageletHTTPErrorMode.FORWARD_ERROR_INLINE, r.GetHTTPErrorMode());
		assertNull(parse("/inject/v2/pagelet/lib%20a/nosuch").getPageletRequests().get(0).GetPagelet());

		assertEquals(PageletParameterEditorTypes.USER_PREF_EDITOR,
				parse("/inject/v2/editor/lib%20a/news/community").getPageletRequests().get(0).GetPrefpageName());
		assertNull(parse("/inject/v9/pagelet/lib%20a/news"));
		assertNull(parse("/other/v2/pagelet/lib%20a/news"));
		assertEquals(PageletInjectRequestType.CSAPI_IFRAMERESIZEPAGE, parse("/inject/x/v2/csapi/IFrameResize.html").getPageletRequestType());
	}

	@Test
	public void optionValuesAreValidatedByForm() {
		assertEquals("300px", PageletInjectParams.validateParamValue("opp_fh", "300px"));
		assertNull(PageletInjectParams.validateParamValue("ifheight", "tall"));
		assertNull(PageletInjectParams.validateParamValue("opp_fsc", "maybe"));
		assertEquals("iframe", PageletInjectParams.validateParamValue("opp_ct", "iframe"));
		assertEquals(PageletInjectParams.PGPARAM_JSWRAP, PageletInjectParams.getParam("JSWRAP"));
		assertNull(PageletInjectParams.getParam("js"));
	}
}
