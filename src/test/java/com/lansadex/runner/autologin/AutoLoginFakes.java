package com.lansadex.runner.autologin;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.WCIDBConfigService;
import com.lansadex.runner.credentialmapper.IVendorCredentialMapperService;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.logging.IAppLoggingComponent;
import com.lansadex.runner.logging.impl.javautillogging.JavaUtilLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.SSOConfigData;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Test doubles for the interfaces around the auto-login code, built as dynamic proxies. */
public final class AutoLoginFakes {
	/** Computes an answer from the call's arguments. */
	public interface Answer {
		Object apply(Object[] args) throws Exception;
	}

	private AutoLoginFakes() {
	}

	/** A T whose methods answer by name from the pairs (a value or an Answer); others give null, false or 0. */
	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> type, Object... pairs) {
		Map<String, Object> answers = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			answers.put((String) pairs[i], pairs[i + 1]);
		}
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			Object a = answers.get(m.getName());
			if (a instanceof Answer) {
				return ((Answer) a).apply(args == null ? new Object[0] : args);
			}
			if (a != null || answers.containsKey(m.getName())) {
				return a;
			}
			switch (m.getName()) {
			case "equals": return proxy == args[0];
			case "hashCode": return System.identityHashCode(proxy);
			case "toString": return type.getSimpleName() + " fake";
			default:
			}
			Class<?> r = m.getReturnType();
			return r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
		});
	}

	/** The portal's settings with only the seed that signs login tokens. */
	public static final WCIDBConfigService SEEDED_CONFIG = new WCIDBConfigService() {
		@Override
		public String getSettingValue(String setting, String settingDefault) {
			return SSOConfigData.WCI_DB_MAC_SEED_CONFIG_KEY.equals(setting) ? "test-seed" : settingDefault;
		}
	};

	/** The application the runner objects find through ApplicationService. */
	public static IRunnerApplication installApp(IVendorCredentialMapperService vault, IIntermoduleData imd) {
		IRunnerApplication app = of(IRunnerApplication.class,
				"getLogger", (Answer) a -> new JavaUtilLogger((IAppLoggingComponent) a[0], a[1].getClass()),
				"getI18NService", of(II18NService.class),
				"getAutoLoginFactory", new AutoLoginFactory(),
				"getCredentialMapperService", vault,
				"getIntermoduleData", imd,
				"getWCIDBConfigService", SEEDED_CONFIG);
		ApplicationService.setTestInstance(app);
		return app;
	}

	/** A request with working attributes; the headers and the body are given. */
	public static HttpServletRequest request(String method, String url, HttpSession session, Map<String, String> headers, String body) {
		Map<String, Object> attrs = new HashMap<>();
		byte[] bytes = body == null ? new byte[0] : body.getBytes();
		return of(HttpServletRequest.class,
				"getMethod", method,
				"getRequestURL", (Answer) a -> new StringBuffer(url),
				"getRemoteAddr", "127.0.0.1",
				"getHeader", (Answer) a -> headers.get(a[0]),
				"getHeaderNames", (Answer) a -> Collections.enumeration(headers.keySet()),
				"getHeaders", (Answer) a -> Collections.enumeration(headers.containsKey(a[0]) ? List.of(headers.get(a[0])) : List.of()),
				"getContentType", body == null ? null : "application/x-www-form-urlencoded",
				"getContentLength", bytes.length,
				"getInputStream", (Answer) a -> stream(bytes),
				"getSession", session,
				"getAttribute", (Answer) a -> attrs.get(a[0]),
				"setAttribute", (Answer) a -> a[1] == null ? attrs.remove(a[0]) : attrs.put((String) a[0], a[1]),
				"removeAttribute", (Answer) a -> attrs.remove(a[0]));
	}

	public static HttpSession session() {
		Map<String, Object> attrs = new HashMap<>();
		return of(HttpSession.class,
				"getAttribute", (Answer) a -> attrs.get(a[0]),
				"setAttribute", (Answer) a -> attrs.put((String) a[0], a[1]));
	}

	/** A response that keeps the headers added to it. */
	public static HttpServletResponse response(Map<String, String> headers) {
		return of(HttpServletResponse.class, "addHeader", (Answer) a -> headers.put((String) a[0], (String) a[1]));
	}

	private static ServletInputStream stream(byte[] bytes) {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		return new ServletInputStream() {
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
	}
}
