// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// The resource-proxy servlet base: init runs the adapter hook of the subclass.
package oracle.portlet.client.resourceproxy;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import oracle.portlet.client.container.PortletException;

public abstract class PortletResourceServlet extends HttpServlet {
	protected abstract void initAdapter() throws PortletException;

	public void init() throws ServletException {
		try {
			initAdapter();
		} catch (PortletException e) {
			throw new ServletException(e);
		}
	}
}
