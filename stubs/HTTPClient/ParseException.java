// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
package HTTPClient;

public class ParseException extends Exception {
	public ParseException(String msg) { super(msg); }
}
