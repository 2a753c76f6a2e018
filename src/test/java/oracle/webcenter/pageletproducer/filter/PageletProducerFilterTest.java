package oracle.webcenter.pageletproducer.filter;

import static com.lansadex.runner.autologin.AutoLoginFakes.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lansadex.runner.autologin.AutoLoginFakes.Answer;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** Request headers reach the application only when they carry no markup. */
public class PageletProducerFilterTest {
	@Test
	public void headersWithAnElementAreHiddenOthersPass() throws Exception {
		Map<String, String> headers = Map.of("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0",
				"Accept", "text/html,application/xhtml+xml;q=0.9,*/*;q=0.8",
				"X-Script", "<script src=http://evil.example/x.js>",
				"X-Image", "<img src=x onerror=alert(1)>",
				"X-Encoded", "%3Csvg onload=alert(1)%3E");
		HttpServletRequest request = of(HttpServletRequest.class, "getRequestURI", "/pagelets/welcome/",
				"getAttributeNames", Collections.emptyEnumeration(), "getHeader", (Answer) a -> headers.get(a[0]));
		HttpServletRequest[] seen = new HttpServletRequest[1];
		new PageletProducerFilter().doFilter(request, of(HttpServletResponse.class), (req, res) -> seen[0] = (HttpServletRequest) req);
		assertEquals(headers.get("User-Agent"), seen[0].getHeader("User-Agent"));
		assertEquals(headers.get("Accept"), seen[0].getHeader("Accept"));
		assertNull(seen[0].getHeader("X-Script"));
		assertNull(seen[0].getHeader("X-Image"));
		assertNull(seen[0].getHeader("X-Encoded"));
	}
}
