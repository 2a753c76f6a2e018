// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// The answer to one request, with its body already read into memory.
package HTTPClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class HTTPResponse {
	private final URI uri;
	private final URI effective;
	private final int status;
	private final String reason;
	private final String statusLine;
	private final Map<String, List<String>> headers;
	private final byte[] data;

	HTTPResponse(URI uri, URI effective, int status, String reason, String statusLine, Map<String, List<String>> headers, byte[] data) {
		this.uri = uri;
		this.effective = effective;
		this.status = status;
		this.reason = reason;
		this.statusLine = statusLine;
		this.headers = headers;
		this.data = data;
	}

	public int getStatusCode() throws IOException, ModuleException { return status; }

	public String getReasonLine() throws IOException, ModuleException { return reason; }

	public String getVersion() throws IOException, ModuleException {
		return statusLine != null && statusLine.startsWith("HTTP/") ? statusLine.split(" ")[0] : "HTTP/1.1";
	}

	public URI getOriginalURI() { return uri; }

	/** The URI answered from, after any redirects followed. */
	public URI getEffectiveURI() throws IOException, ModuleException { return effective; }

	/** The header's values joined by ", ", or null; the name is matched ignoring case. */
	public String getHeader(String name) throws IOException, ModuleException {
		for (Map.Entry<String, List<String>> e : headers.entrySet())
			if (e.getKey().equalsIgnoreCase(name)) return String.join(", ", e.getValue());
		return null;
	}

	public Enumeration listHeaders() throws IOException, ModuleException {
		return Collections.enumeration(headers.keySet());
	}

	public Enumeration listTrailers() throws IOException, ModuleException {
		return Collections.emptyEnumeration();
	}

	/** Always null: the body is read whole, and no trailers are kept. */
	public String getTrailer(String name) throws IOException, ModuleException {
		return null;
	}

	public byte[] getData() throws IOException, ModuleException { return data; }

	public InputStream getInputStream() throws IOException, ModuleException { return new ByteArrayInputStream(data); }

	/** The body decoded with the Content-Type charset; only text, XML, JSON or script bodies. */
	public String getText() throws IOException, ModuleException, ParseException {
		String ct = HTTPConnection.first(headers, "Content-Type");
		String type = ct == null ? "text/plain" : ct.toLowerCase();
		if (!type.startsWith("text/") && !type.contains("xml") && !type.contains("json") && !type.contains("javascript"))
			throw new ParseException("Content-Type " + ct + " is not text");
		String charset = type.startsWith("text/") ? "ISO-8859-1" : "UTF-8";
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.startsWith("charset=")) charset = part.substring(8).replace("\"", "");
		}
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			throw new ParseException("Unsupported charset " + charset);
		}
	}
}
