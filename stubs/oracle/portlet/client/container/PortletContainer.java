// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// Producers and portlets are kept in maps by id; copies made through Portlet.copy are added.
package oracle.portlet.client.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortletContainer {
	private final Map<String, Producer> producers = new LinkedHashMap<String, Producer>();
	private final Map<String, Portlet> portlets = new LinkedHashMap<String, Portlet>();

	PortletContainer() {}

	public synchronized Portlet getPortletById(String id) throws PortletException {
		Portlet p = portlets.get(id);
		if (p == null) throw new PortletException("No portlet with id " + id);
		return p;
	}

	public synchronized Producer getProducerById(String id) throws PortletException {
		return producers.get(id);
	}

	public synchronized Collection<Producer> getProducers() throws PortletException {
		return new ArrayList<Producer>(producers.values());
	}

	synchronized void add(Portlet p) { portlets.put(p.getId(), p); }
}
