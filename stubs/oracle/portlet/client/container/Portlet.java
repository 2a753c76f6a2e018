// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Portlet {
	private final String id;
	private final String name;
	private final String description;
	private final Producer producer;
	private final boolean copyable;
	final List<PublicParameterDef> paramDefs;
	/** Where the producer serves the portlet's markup, and the mode ids it supports. */
	final String url;
	final int[] modes;

	Portlet(String id, String name, String description, Producer producer, boolean copyable, List<PublicParameterDef> paramDefs, String url, int[] modes) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.producer = producer;
		this.copyable = copyable;
		this.paramDefs = paramDefs;
		this.url = url;
		this.modes = modes;
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public String getDefaultDescription() { return description; }

	public Producer getProducer() { return producer; }

	public boolean isCopyable() { return copyable; }

	/** A copy under newId, kept in the container so later lookups of newId find it. */
	public Portlet copy(String offeredId, String newId) throws PortletException {
		Portlet p = new Portlet(newId, name, description, producer, false, paramDefs, url, modes);
		PortletContainerInstance.get().add(p);
		return p;
	}

	public RunnablePortlet newRunnable() { return new RunnablePortlet(this); }

	public Iterator getPublicParameterDefs() throws PortletException { return new ArrayList<PublicParameterDef>(paramDefs).iterator(); }
}
