// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Producer {
	private final String id;
	private final String name;
	final List<Portlet> offered = new ArrayList<Portlet>();

	Producer(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public Iterator getOfferedPortlets() { return new ArrayList<Portlet>(offered).iterator(); }
}
