// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

public class PublicParameter {
	private final String name;
	private String[] values;

	PublicParameter(String name) { this.name = name; }

	public String getName() { return name; }

	public String[] getValues() { return values; }

	public void setValues(String[] values) { this.values = values; }
}
