// Stand-in for the vendor's portlet-consumer container (not served by any registry): a plain in-memory container with only the members this program calls.
package oracle.portlet.client.container;

public class ActionResult {
	private final int mode;
	private final String windowState;

	ActionResult(int mode, String windowState) {
		this.mode = mode;
		this.windowState = windowState;
	}

	public int getMode() { return mode; }

	public String getWindowState() { return windowState; }
}
