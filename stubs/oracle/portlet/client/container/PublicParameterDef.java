// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

public class PublicParameterDef {
	private final String name;
	private final String type;
	private final String hint;

	PublicParameterDef(String name, String type, String hint) {
		this.name = name;
		this.type = type;
		this.hint = hint;
	}

	public String getName() { return name; }

	public String getType() { return type; }

	public String getHint() { return hint; }
}
