// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// A cookie kept in a connection's cookie store, with the matching rules used to send it back.
package HTTPClient;

import java.util.Date;

public class Cookie {
	private final String name;
	private final String value;
	private final String domain;
	private final String path;
	private final Date expires;
	private final boolean secure;

	public Cookie(String name, String value, String domain, String path, Date expires, boolean secure) {
		this.name = name;
		this.value = value;
		this.domain = domain;
		this.path = (path == null || path.isEmpty()) ? "/" : path;
		this.expires = expires;
		this.secure = secure;
	}

	public String getName() { return name; }

	public String getDomain() { return domain; }

	public String getPath() { return path; }

	public boolean hasExpired() { return expires != null && expires.getTime() <= System.currentTimeMillis(); }

	/** Same name, domain and path: a newer cookie replaces this one. */
	boolean sameAs(Cookie c) {
		return name.equals(c.name) && path.equals(c.path) && String.valueOf(domain).equalsIgnoreCase(String.valueOf(c.domain));
	}

	/** True when this cookie goes with a request to the given host and path. */
	boolean sendWith(String host, String reqPath, boolean https) {
		if (hasExpired() || (secure && !https) || domain == null) return false;
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		boolean domainOk = host.equalsIgnoreCase(d) || host.toLowerCase().endsWith("." + d.toLowerCase());
		boolean pathOk = reqPath.equals(path) || reqPath.startsWith(path.endsWith("/") ? path : path + "/");
		return domainOk && pathOk;
	}

	public String toString() { return name + "=" + value; }
}
