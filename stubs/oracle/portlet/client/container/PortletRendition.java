// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

public class PortletRendition {
	private final String content;
	private final String title;
	private final int[] modes;

	PortletRendition(String content, String title, int[] modes) {
		this.content = content;
		this.title = title;
		this.modes = modes;
	}

	public String getContentString() { return content; }

	public String getTitle() { return title; }

	public int[] getSupportedModes() { return modes; }
}
