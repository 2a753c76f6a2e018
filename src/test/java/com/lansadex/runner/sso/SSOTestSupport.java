package com.lansadex.runner.sso;

import static com.lansadex.runner.autologin.AutoLoginFakes.of;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.AuthenticationFactory;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.autologin.AutoLoginFakes;
import com.lansadex.runner.autologin.AutoLoginFakes.Answer;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.impl.core.DummyExperienceDefinition;
import com.lansadex.runner.impl.core.PTIntermoduleData;
import com.lansadex.runner.impl.httputil.BaseHttpService;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.IPersistentPagelet;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.policy.IPolicy;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.retriever.IEnsembleHttpService;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLDecoder;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Fakes for driving module 30 as the dispatcher does: the application, resources, browser requests. */
final class SSOTestSupport {
	private SSOTestSupport() {
	}

	static IRunnerResource resource(String name, int requiredLevel, boolean allowAnonymous, boolean loginResource) {
		IResourceAuthenticationInfo info = of(IResourceAuthenticationInfo.class,
				"getRequiredAuthenticationLevel", requiredLevel, "isLoginResource", loginResource);
		return of(IRunnerResource.class, "getName", name, "getAuthenticationInfo", info, "getExternalURLPrefix", "/" + name + "/",
				"getInternalURLPrefix", "http://backend.example.com/" + name + "/",
				"getAuthorizationPolicy", of(IPolicy.class, "getAllowAnonymous", allowAnonymous));
	}

	/** Installs an application holding the real SSO services; login_resource backs the experience, pagelets come from the map. */
	static IRunnerApplication installApp(IRunnerResource loginResource, Map<Integer, IRunnerResource> pageletResources) {
		Map<String, Object> services = new HashMap<>();
		IPersistenceService persistence = of(IPersistenceService.class, "getPagelet", (Answer) a -> {
			IRunnerResource r = pageletResources.get(a[0]);
			return r == null ? null : of(IPersistentPagelet.class, "getResource", r);
		});
		IPTMessageSet messages = of(IPTMessageSet.class, "getString", (Answer) a -> String.valueOf(a[0]));
		IRunnerApplication[] app = new IRunnerApplication[1];
		app[0] = of(IRunnerApplication.class,
				"getLogger", (Answer) a -> new JavaUtilLogger((IAppLoggingComponent) a[0], a[1].getClass()),
				"getI18NService", of(II18NService.class, "getMessageSet", messages),
				"getSSOFactory", new SSOFactory(),
				"getHttpService", of(IEnsembleHttpService.class, "CreateUrl", (Answer) a -> new BaseHttpService().CreateUrl((String) a[0])),
				"getWCIDBConfigService", AutoLoginFakes.SEEDED_CONFIG,
				"getPersistenceService", persistence,
				"getLogMessageForHttpSessionID", "",
				"getDummyExperience", (Answer) a -> {
					if (loginResource == null)
						throw new IllegalStateException("Could not locate default login resource");
					return new DummyExperienceDefinition(loginResource);
				},
				"getIntermoduleData", (Answer) a -> {
					HttpServletRequest r = (HttpServletRequest) a[0];
					IIntermoduleData d = (IIntermoduleData) r.getAttribute("imd");
					if (d == null)
						r.setAttribute("imd", d = new PTIntermoduleData(app[0], r));
					return d;
				},
				"getLoginTrackingService", (Answer) a -> services.computeIfAbsent("lts", k -> new LoginTrackingService(app[0])),
				"getAuthenticationService", (Answer) a -> services.computeIfAbsent("as", k -> new AuthenticationFactory().createAuthenticationService()),
				"getLoginLifecycle", (Answer) a -> services.computeIfAbsent("ll", k -> new SSOFactory().createLoginLifecycle()),
				"getPrimaryAuthenticationSSOService", (Answer) a -> services.computeIfAbsent("pa", k -> new SSOFactory().createPrimaryAuthenticationSSOService()));
		ApplicationService.setTestInstance(app[0]);
		app[0].getLoginLifecycle();
		return app[0];
	}

	/** One browser: keeps its HTTP session and cookies between requests, like a cookie jar. */
	static final class Browser {
		String remoteAddr;
		String user;
		HttpSession session;
		Map<String, Object> sessionAttrs = new HashMap<>();
		final Map<String, String> cookies = new HashMap<>();
		boolean invalidated;

		Browser(String remoteAddr) {
			this.remoteAddr = remoteAddr;
		}

		HttpSession session() {
			if (session == null || invalidated) {
				Map<String, Object> attrs = new HashMap<>();
				sessionAttrs = attrs;
				invalidated = false;
				boolean[] gone = new boolean[1];
				Answer check = a -> {
					if (gone[0])
						throw new IllegalStateException("Session already invalidated");
					return null;
				};
				HttpSession[] self = new HttpSession[1];
				self[0] = session = of(HttpSession.class, "getId", "S" + System.nanoTime(),
						"getAttribute", (Answer) a -> check.apply(a) == null ? attrs.get(a[0]) : null,
						"setAttribute", (Answer) a -> check.apply(a) == null && a[1] == null ? attrs.remove(a[0]) : attrs.put((String) a[0], a[1]),
						"removeAttribute", (Answer) a -> check.apply(a) == null ? attrs.remove(a[0]) : null,
						"invalidate", (Answer) a -> {
							check.apply(a);
							gone[0] = true;
							return invalidated |= session == self[0];
						});
			}
			return session;
		}

		/** A GET of an absolute URL under the context /app. */
		HttpServletRequest get(String target) {
			String url = target.startsWith("/") ? "http://proxy.example.com" + target : target;
			URI uri = URI.create(url);
			Map<String, Object> attrs = new HashMap<>();
			Map<String, List<String>> params = new HashMap<>();
			if (uri.getRawQuery() != null)
				for (String p : uri.getRawQuery().split("&")) {
					int eq = p.indexOf('=');
					params.computeIfAbsent(decode(eq < 0 ? p : p.substring(0, eq)), k -> new ArrayList<>()).add(eq < 0 ? "" : decode(p.substring(eq + 1)));
				}
			List<Cookie> jar = new ArrayList<>();
			cookies.forEach((n, v) -> jar.add(new Cookie(n, v)));
			String path = uri.getRawPath();
			Principal principal = user == null ? null : () -> user;
			return of(HttpServletRequest.class,
					"getMethod", "GET", "getScheme", uri.getScheme(), "getServerName", uri.getHost(),
					"getServerPort", uri.getPort() == -1 ? 80 : uri.getPort(), "getContextPath", "/app",
					"getServletPath", path.substring(4), "getRequestURI", path, "getQueryString", uri.getRawQuery(),
					"getRequestURL", (Answer) a -> new StringBuffer(url.replaceFirst("\\?.*", "")),
					"getRemoteAddr", remoteAddr, "getUserPrincipal", principal, "getRemoteUser", user,
					"getCookies", jar.isEmpty() ? null : jar.toArray(new Cookie[0]),
					"getHeaders", Collections.emptyEnumeration(), "getHeaderNames", Collections.emptyEnumeration(),
					"getParameter", (Answer) a -> params.containsKey(a[0]) ? params.get(a[0]).get(0) : null,
					"getParameterValues", (Answer) a -> params.containsKey(a[0]) ? params.get(a[0]).toArray(new String[0]) : null,
					"getSession", (Answer) a -> a.length == 1 && !(Boolean) a[0] && (session == null || invalidated) ? null : session(),
					"getAttribute", (Answer) a -> attrs.get(a[0]),
					"setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]),
					"removeAttribute", (Answer) a -> attrs.remove(a[0]));
		}

		/** Keeps the cookies a response set. */
		void take(Response response) {
			for (Cookie c : response.cookies)
				if (c.getMaxAge() == 0)
					cookies.remove(c.getName());
				else
					cookies.put(c.getName(), c.getValue());
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a servlet container's response would carry; sendRedirect commits it. */
	static final class Response {
		int status = 200;
		boolean committed;
		final Map<String, String> headers = new HashMap<>();
		final List<Cookie> cookies = new ArrayList<>();
		final StringWriter body = new StringWriter();
		final HttpServletResponse servlet = of(HttpServletResponse.class,
				"setStatus", (Answer) a -> committed ? null : (status = (Integer) a[0]),
				"getStatus", (Answer) a -> status,
				"sendRedirect", (Answer) a -> { status = 302; headers.put("Location", (String) a[0]); return committed = true; },
				"setHeader", (Answer) a -> headers.put((String) a[0], (String) a[1]),
				"addHeader", (Answer) a -> headers.put((String) a[0], (String) a[1]),
				"getHeader", (Answer) a -> headers.get(a[0]),
				"addCookie", (Answer) a -> cookies.add((Cookie) a[0]),
				"getWriter", new PrintWriter(body, true),
				"encodeRedirectURL", (Answer) a -> a[0], "encodeURL", (Answer) a -> a[0],
				"isCommitted", (Answer) a -> committed);

		Cookie cookie(String name) {
			for (Cookie c : cookies)
				if (c.getName().equals(name))
					return c;
			return null;
		}
	}
}
