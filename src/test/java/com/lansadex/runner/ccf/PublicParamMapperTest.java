package com.lansadex.runner.ccf;

import static com.lansadex.runner.autologin.AutoLoginFakes.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansadex.runner.autologin.AutoLoginFakes.Answer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PublicParameter;
import oracle.portlet.client.container.RunnablePortlet;

import org.junit.Test;

/** The public parameter values a session remembers are the values themselves; only a changed value counts as modified. */
public class PublicParamMapperTest {
	@Test
	public void sessionKeepsTheValuesAndOnlyAChangedValueIsModified() throws Exception {
		Path registry = Files.createTempFile("producers", ".txt");
		Files.write(registry, "producer http://127.0.0.1:1/prod/ P\nportlet news 1 News\nparam city string\nparam day string\n"
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty(PortletContainerInstance.REGISTRY, registry.toString());
		try {
			RunnablePortlet rp = PortletContainerInstance.get().getPortletById("/oracle/adf/portlet/http://127.0.0.1:1/prod/offeredPortlets/news").newRunnable();
			rp.init(3);
			Map<String, Object> attrs = new HashMap<>();
			HttpSession session = of(HttpSession.class, "getAttribute", (Answer) a -> attrs.get(a[0]),
					"setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]));
			PublicParamMapper mapper = PublicParamMapper.getInstance();
			mapper.applyPublicParamValues(request(session, "Paris"), rp);   // day has no value
			List<PublicParameter> params = rp.getPublicParameters();
			assertTrue(mapper.getModifiedParams(params, 3, request(session, null)).isEmpty());

			params.get(0).setValues(new String[] { "Lyon" });
			List modified = mapper.getModifiedParams(params, 3, request(session, null));
			assertEquals(1, modified.size());
			assertEquals("{'city':'Lyon'}", mapper.paramPairsToJSONMap(modified));

			mapper.applyPublicParamValues(request(session, null), rp);   // no city given: the one the session kept
			assertArrayEquals(new String[] { "Paris" }, rp.getPublicParameters().get(0).getValues());
		} finally {
			System.clearProperty(PortletContainerInstance.REGISTRY);
			Files.delete(registry);
		}
	}

	private static HttpServletRequest request(HttpSession session, String city) {
		return of(HttpServletRequest.class, "getSession", session, "getParameter", (Answer) a -> "city".equals(a[0]) ? city : null);
	}
}
