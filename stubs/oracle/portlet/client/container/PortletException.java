// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

public class PortletException extends Exception {
	public PortletException(String msg) { super(msg); }
}
