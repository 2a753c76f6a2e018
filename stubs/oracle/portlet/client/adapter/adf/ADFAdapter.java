// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// There is no page framework to bind to, so initialisation only makes sure the container exists.
package oracle.portlet.client.adapter.adf;

import oracle.portlet.client.container.PortletContainerInstance;
import oracle.portlet.client.container.PortletException;

public class ADFAdapter {
	public static void init() throws PortletException {
		PortletContainerInstance.get();
	}
}
