// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// Producers and portlets are kept in maps by id; copies made through Portlet.copy are added.
// The producers are read from a registry file (see PortletContainerInstance), one entry a line:
//   producer <id: the producer's http URL> <name>
//   portlet <id> <mode ids, comma-separated, e.g. 1,4> <title>   (offered by the producer above)
//   param <name> <type> [<hint>]                                  (a public parameter of the portlet above)
// Other lines (blank, # comments) are skipped. An offered portlet is kept under the id
// "/oracle/adf/portlet/<producer id>/offeredPortlets/<portlet id>" and its markup is fetched from
// "<producer id>/offeredPortlets/<portlet id>".
package oracle.portlet.client.container;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortletContainer {
	private final Map<String, Producer> producers = new LinkedHashMap<String, Producer>();
	private final Map<String, Portlet> portlets = new LinkedHashMap<String, Portlet>();
	final String registry;

	PortletContainer(String registry) {
		this.registry = registry;
		if (registry == null) return;
		Producer producer = null;
		Portlet portlet = null;
		try {
			for (String line : Files.readAllLines(Paths.get(registry), StandardCharsets.UTF_8)) {
				String[] w = line.trim().split("\\s+", line.trim().startsWith("producer") ? 3 : 4);
				if (w[0].equals("producer")) {
					producer = new Producer(w[1], w[2]);
					producers.put(producer.getId(), producer);
				} else if (w[0].equals("portlet")) {
					String[] m = w[2].split(",");
					int[] modes = new int[m.length];
					for (int i = 0; i < m.length; i++) modes[i] = Integer.parseInt(m[i]);
					String path = (producer.getId().endsWith("/") ? producer.getId() : producer.getId() + "/") + "offeredPortlets/" + w[1];
					portlet = new Portlet("/oracle/adf/portlet/" + path, w[3], w[3], producer, true, new ArrayList<PublicParameterDef>(), path, modes);
					producer.offered.add(portlet);
					add(portlet);
				} else if (w[0].equals("param")) {
					portlet.paramDefs.add(new PublicParameterDef(w[1], w[2], w.length > 3 ? w[3] : null));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Portlet producer registry " + registry + " cannot be read", e);
		}
	}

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
