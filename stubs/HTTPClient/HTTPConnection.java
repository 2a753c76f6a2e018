// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// Each request is made with java.net.HttpURLConnection. Static defaults: redirect following (on
// until RedirectionModule is removed), user interaction, and a proxy with hosts that bypass it.
// Per connection: a cookie store (a Map whose values are Cookie; Set-Cookie answers are stored in
// it and matching cookies sent back), a context object, a timeout and NTLM/Negotiate credentials.
package HTTPClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HTTPConnection {
	private static final Object DEFAULT_CONTEXT = new Object();
	private static final Set<Class> defaultModules = new HashSet<Class>();
	static { defaultModules.add(RedirectionModule.class); }
	private static boolean defaultAllowUI = true;
	private static String proxyHost = null;
	private static int proxyPort = 80;
	private static String[] noProxyHosts = new String[0];

	private final String protocol;
	private final String host;
	private final int port;
	private Map cookieStore;
	private Object context = DEFAULT_CONTEXT;
	private int timeout = 0;
	private PasswordAuthentication credentials;

	public HTTPConnection(URL url) throws ProtocolNotSuppException {
		protocol = url.getProtocol().toLowerCase();
		if (!protocol.equals("http") && !protocol.equals("https"))
			throw new ProtocolNotSuppException("Protocol " + protocol + " not supported");
		host = url.getHost();
		port = url.getPort() == -1 ? URI.defaultPort(protocol) : url.getPort();
	}

	public static synchronized boolean removeDefaultModule(Class module) {
		return defaultModules.remove(module);
	}

	public static void setDefaultAllowUserInteraction(boolean allow) {
		defaultAllowUI = allow;
	}

	/** A null host sends requests directly; a negative port means 80. */
	public static synchronized void setProxyServer(String host, int port) {
		proxyHost = host;
		proxyPort = port < 0 ? 80 : port;
	}

	/** Hosts reached directly: a name, or a domain starting with "." or "*.". Replaces the list. */
	public static synchronized void dontProxyFor(String[] hosts) {
		noProxyHosts = hosts == null ? new String[0] : hosts.clone();
	}

	public void setCookieStore(Map store) { cookieStore = store; }

	public Object getContext() { return context; }

	public void setContext(Object context) { this.context = context; }

	public void setTimeout(int ms) { timeout = ms; }

	public void addNtlmAuthentication(String user, String password) {
		credentials = new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
	}

	public void addNegotiateAuthentication(String user, String password, String server) {
		addNtlmAuthentication(user, password);
	}

	/** Opens and closes a socket to the server (or the proxy), so an unreachable one fails here. */
	public void connect() throws IOException {
		Proxy p = proxy();
		InetSocketAddress addr = p == Proxy.NO_PROXY ? new InetSocketAddress(host, port) : (InetSocketAddress) p.address();
		try (Socket s = new Socket()) {
			s.connect(addr, timeout);
		}
	}

	public HTTPResponse Get(String file, String query, NVPair[] headers) throws IOException, ModuleException {
		return request("GET", withQuery(file, query), headers, null);
	}

	public HTTPResponse Head(String file, String query, NVPair[] headers) throws IOException, ModuleException {
		return request("HEAD", withQuery(file, query), headers, null);
	}

	public HTTPResponse Post(String file, byte[] body, NVPair[] headers) throws IOException, ModuleException {
		return request("POST", file, headers, body);
	}

	public HTTPResponse Post(String file, String body, NVPair[] headers) throws IOException, ModuleException {
		return request("POST", file, headers, bytes(body));
	}

	public HTTPResponse Put(String file, byte[] body, NVPair[] headers) throws IOException, ModuleException {
		return request("PUT", file, headers, body);
	}

	public HTTPResponse Put(String file, String body, NVPair[] headers) throws IOException, ModuleException {
		return request("PUT", file, headers, bytes(body));
	}

	public HTTPResponse Delete(String file, NVPair[] headers) throws IOException, ModuleException {
		return request("DELETE", file, headers, null);
	}

	public HTTPResponse Options(String file, NVPair[] headers) throws IOException, ModuleException {
		return request("OPTIONS", file, headers, null);
	}

	public HTTPResponse Options(String file, NVPair[] headers, byte[] body) throws IOException, ModuleException {
		return request("OPTIONS", file, headers, body);
	}

	public HTTPResponse Trace(String file, NVPair[] headers) throws IOException, ModuleException {
		return request("TRACE", file, headers, null);
	}

	private static String withQuery(String file, String query) {
		return query == null || query.isEmpty() ? file : file + "?" + query;
	}

	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private synchronized Proxy proxy() {
		if (proxyHost == null || proxyHost.isEmpty()) return Proxy.NO_PROXY;
		for (String h : noProxyHosts) {
			String d = h.startsWith("*.") ? h.substring(1) : h;
			if (host.equalsIgnoreCase(d) || (d.startsWith(".") && host.toLowerCase().endsWith(d.toLowerCase())))
				return Proxy.NO_PROXY;
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
	}

	private HTTPResponse request(String method, String file, NVPair[] headers, byte[] body) throws IOException, ModuleException {
		if (file == null || file.isEmpty()) file = "/";
		URL url = new URL(protocol, host, port, file);
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection(proxy());
		conn.setRequestMethod(method);
		conn.setInstanceFollowRedirects(defaultModules.contains(RedirectionModule.class));
		conn.setAllowUserInteraction(defaultAllowUI);
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (credentials != null) {
			final PasswordAuthentication pa = credentials;
			conn.setAuthenticator(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() { return pa; }
			});
		}
		String cookieHeader = null;
		if (headers != null) {
			for (NVPair h : headers) {
				if (h == null || h.getName() == null) continue;
				if (h.getName().equalsIgnoreCase("Cookie")) cookieHeader = h.getValue();
				else conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		String sent = cookiesFor(url.getPath().isEmpty() ? "/" : url.getPath());
		if (sent != null) cookieHeader = cookieHeader == null || cookieHeader.isEmpty() ? sent : cookieHeader + "; " + sent;
		if (cookieHeader != null) conn.setRequestProperty("Cookie", cookieHeader);
		if (body != null && (body.length > 0 || method.equals("POST") || method.equals("PUT"))) {
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}
		int status = conn.getResponseCode();
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		String statusLine = null;
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if (e.getKey() == null) {
				statusLine = e.getValue().isEmpty() ? null : e.getValue().get(0);
				continue;
			}
			fields.put(e.getKey(), new ArrayList<String>(e.getValue()));
		}
		storeCookies(fields, url.getPath());
		InputStream in = status >= 400 ? conn.getErrorStream() : null;
		if (in == null && !method.equals("HEAD")) {
			try {
				in = conn.getInputStream();
			} catch (IOException e) {
				in = conn.getErrorStream();
			}
		}
		// Like the library's content-encoding module: a gzip or deflate body is handed on decoded.
		String enc = first(fields, "Content-Encoding");
		if (in != null && enc != null && (enc.equalsIgnoreCase("gzip") || enc.equalsIgnoreCase("x-gzip") || enc.equalsIgnoreCase("deflate"))) {
			in = enc.equalsIgnoreCase("deflate") ? new InflaterInputStream(in) : new GZIPInputStream(in);
			remove(fields, "Content-Encoding");
			remove(fields, "Content-Length");
		}
		byte[] data = new byte[0];
		if (in != null) {
			try (InputStream is = in) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				for (int n; (n = is.read(chunk)) != -1; ) buf.write(chunk, 0, n);
				data = buf.toByteArray();
			}
		}
		URI uri, effective;
		try {
			uri = new URI(url);
			effective = new URI(conn.getURL());
		} catch (ParseException e) {
			throw new ModuleException("Bad request URI: " + url);
		}
		return new HTTPResponse(uri, effective, status, conn.getResponseMessage(), statusLine, fields, data);
	}

	static String first(Map<String, List<String>> fields, String name) {
		for (Map.Entry<String, List<String>> e : fields.entrySet())
			if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
		return null;
	}

	private static void remove(Map<String, List<String>> fields, String name) {
		fields.keySet().removeIf(k -> k.equalsIgnoreCase(name));
	}

	private String cookiesFor(String path) {
		if (cookieStore == null) return null;
		StringBuilder sb = new StringBuilder();
		synchronized (cookieStore) {
			for (Iterator it = cookieStore.values().iterator(); it.hasNext(); ) {
				Object o = it.next();
				if (!(o instanceof Cookie)) continue;
				Cookie c = (Cookie) o;
				if (c.hasExpired()) { it.remove(); continue; }
				if (c.sendWith(host, path, protocol.equals("https")))
					sb.append(sb.length() > 0 ? "; " : "").append(c);
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private void storeCookies(Map<String, List<String>> fields, String reqPath) {
		if (cookieStore == null) return;
		String defPath = reqPath == null || reqPath.lastIndexOf('/') <= 0 ? "/" : reqPath.substring(0, reqPath.lastIndexOf('/'));
		for (Map.Entry<String, List<String>> e : fields.entrySet()) {
			if (!e.getKey().equalsIgnoreCase("Set-Cookie")) continue;
			for (String header : e.getValue()) {
				List<HttpCookie> parsed;
				try {
					parsed = HttpCookie.parse(header);
				} catch (IllegalArgumentException ex) {
					continue;
				}
				for (HttpCookie hc : parsed) {
					long maxAge = hc.getMaxAge();
					Date expires = maxAge < 0 ? null : new Date(System.currentTimeMillis() + maxAge * 1000L);
					Cookie c = new Cookie(hc.getName(), hc.getValue(), hc.getDomain() == null ? host : hc.getDomain(),
							hc.getPath() == null ? defPath : hc.getPath(), expires, hc.getSecure());
					synchronized (cookieStore) {
						cookieStore.values().removeIf(o -> o instanceof Cookie && ((Cookie) o).sameAs(c));
						if (!c.hasExpired())
							cookieStore.put(c.getName() + ";" + c.getDomain() + ";" + c.getPath(), c);
					}
				}
			}
		}
	}
}
