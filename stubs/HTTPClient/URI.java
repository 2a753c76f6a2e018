// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// Parsing and resolution are done by java.net.URI; parts are answered in their raw (escaped) form.
package HTTPClient;

import java.net.URISyntaxException;
import java.net.URL;

public class URI {
	private final java.net.URI uri;

	public URI(String uri) throws ParseException {
		this.uri = parse(uri);
	}

	public URI(URI base, String rel) throws ParseException {
		this.uri = base.uri.resolve(parse(rel));
	}

	public URI(URL url) throws ParseException {
		this(url.toExternalForm());
	}

	private static java.net.URI parse(String s) throws ParseException {
		try {
			return new java.net.URI(s);
		} catch (URISyntaxException e) {
			throw new ParseException(e.getMessage());
		}
	}

	public static int defaultPort(String scheme) {
		if (scheme == null) return 0;
		switch (scheme.toLowerCase()) {
			case "http": return 80;
			case "https": return 443;
			case "ftp": return 21;
			default: return 0;
		}
	}

	public String getScheme() { return uri.getScheme(); }

	public String getHost() { return uri.getHost(); }

	public int getPort() { return uri.getPort(); }

	public String getPath() { return uri.getRawPath(); }

	public String getQueryString() { return uri.getRawQuery(); }

	public String getFragment() { return uri.getRawFragment(); }

	public String getPathAndQuery() {
		String p = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		return uri.getRawQuery() == null ? p : p + "?" + uri.getRawQuery();
	}

	public String toExternalForm() { return uri.toASCIIString(); }

	public String toString() { return uri.toString(); }
}
