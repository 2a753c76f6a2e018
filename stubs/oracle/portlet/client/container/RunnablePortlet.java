// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// One run of a portlet: public parameters, mode and window state are set, then a rendition is
// prepared. With no remote producer behind it, the rendition has the portlet's name as title and
// no markup, and there is never an action to process.
package oracle.portlet.client.container;

import java.util.ArrayList;
import java.util.List;

public class RunnablePortlet {
	private final Portlet portlet;
	private int clientId;
	private List<PublicParameter> params;
	private int mode = 1;
	private String windowState = "normal";
	private PortletRendition rendition;

	RunnablePortlet(Portlet portlet) {
		this.portlet = portlet;
		params = new ArrayList<PublicParameter>();
		for (PublicParameterDef d : portlet.paramDefs) params.add(new PublicParameter(d.getName()));
	}

	public void init(int clientId) { this.clientId = clientId; }

	public int getClientId() { return clientId; }

	public List<PublicParameter> getPublicParameters() { return params; }

	public void setPublicParameters(List params) { this.params = params; }

	public boolean isAction() { return false; }

	public ActionResult processAction() throws PortletException { return new ActionResult(mode, windowState); }

	public void setMode(int mode) { this.mode = mode; }

	public void setWindowState(String state) { windowState = state; }

	public void prepareRendition() throws PortletException {
		rendition = new PortletRendition("", portlet.getName(), new int[] {mode});
	}

	public PortletRendition getRendition() throws PortletException { return rendition; }
}
