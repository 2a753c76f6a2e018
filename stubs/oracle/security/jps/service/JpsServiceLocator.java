// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service;

public final class JpsServiceLocator {
	private static final ServiceLocator LOCATOR = new ServiceLocator();

	private JpsServiceLocator() {
	}

	public static ServiceLocator getServiceLocator() {
		return LOCATOR;
	}
}
