// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
// One run of a portlet: public parameters, mode and window state are set, then a rendition is
// prepared: the portlet's markup fetched over HTTP from its producer, with the mode id as the query
// parameter _mode and the public parameters that have values as query parameters; its title and
// modes are the portlet's from the registry.
// There is never an action to process.
package oracle.portlet.client.container;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
		StringBuilder url = new StringBuilder(portlet.url).append("?_mode=").append(mode);
		for (PublicParameter p : params)
			if (p.getValues() != null)
				for (String v : p.getValues()) {
					url.append('&').append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(v == null ? "" : v, StandardCharsets.UTF_8));
				}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			if (c.getResponseCode() >= 400) throw new PortletException("Producer answered HTTP " + c.getResponseCode() + " for " + url);
			try (InputStream in = c.getInputStream()) {
				rendition = new PortletRendition(new String(in.readAllBytes(), StandardCharsets.UTF_8), portlet.getName(), portlet.modes);
			}
		} catch (IOException e) {
			throw new PortletException("Producer not reached at " + url + ": " + e);
		}
	}

	public PortletRendition getRendition() throws PortletException { return rendition; }
}
