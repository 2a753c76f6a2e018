// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// The container holds the producers of the registry file named by the system property
// "portlet.producers" (its format: PortletContainer); without the property it is empty.
package oracle.portlet.client.container;

public class PortletContainerInstance {
	public static final String REGISTRY = "portlet.producers";
	private static PortletContainer instance;

	/** The container of the registry now named; naming another registry gives a new container. */
	public static synchronized PortletContainer get() {
		String registry = System.getProperty(REGISTRY);
		if (instance == null || !java.util.Objects.equals(registry, instance.registry)) instance = new PortletContainer(registry);
		return instance;
	}
}
