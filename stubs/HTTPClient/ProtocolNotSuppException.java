// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
package HTTPClient;

import java.io.IOException;

public class ProtocolNotSuppException extends IOException {
	public ProtocolNotSuppException(String msg) { super(msg); }
}
