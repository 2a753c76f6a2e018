// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// Only the inherited static guessContentTypeFromStream is used.
package HTTPClient;

public abstract class HttpURLConnection extends java.net.HttpURLConnection {
	protected HttpURLConnection(java.net.URL url) { super(url); }
}
