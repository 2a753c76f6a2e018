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

	Portlet(String id, String name, String description, Producer producer, boolean copyable, List<PublicParameterDef> paramDefs) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.producer = producer;
		this.copyable = copyable;
		this.paramDefs = paramDefs;
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public String getDefaultDescription() { return description; }

	public Producer getProducer() { return producer; }

	public boolean isCopyable() { return copyable; }

	/** A copy under newId, kept in the container so later lookups of newId find it. */
	public Portlet copy(String offeredId, String newId) throws PortletException {
		Portlet p = new Portlet(newId, name, description, producer, false, paramDefs);
		PortletContainerInstance.get().add(p);
		return p;
	}

	public RunnablePortlet newRunnable() { return new RunnablePortlet(this); }

	public Iterator getPublicParameterDefs() throws PortletException { return new ArrayList<PublicParameterDef>(paramDefs).iterator(); }
}
