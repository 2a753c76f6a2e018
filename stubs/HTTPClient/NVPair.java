// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
package HTTPClient;

public class NVPair {
	private final String name;
	private final String value;

	public NVPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public String getValue() { return value; }
}
