/*
 * Resource-proxy servlet whose adapter-initialization hook, called by PortletResourceServlet, sets
 * up the ADF adapter through ADFAdapter.init.
 */
package oracle.portlet.client.resourceproxy.adf;

import oracle.portlet.client.adapter.adf.ADFAdapter;
import oracle.portlet.client.container.PortletException;
import oracle.portlet.client.resourceproxy.PortletResourceServlet;

public class ADFAdapterResourceServlet
  extends PortletResourceServlet
{
  protected void initAdapter()
    throws PortletException
  {
    ADFAdapter.init();
  }
}
