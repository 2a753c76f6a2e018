// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
// Holds the service instances of one security context; the credential store is one in-process store.
package oracle.security.jps;

import java.util.Map;

public class JpsContext {
	private final Map<Class<?>, Object> services;

	JpsContext(Map<Class<?>, Object> services) {
		this.services = services;
	}

	/** The service registered for the type, or null when the context has none. */
	public <T> T getServiceInstance(Class<T> type) {
		return type.cast(services.get(type));
	}
}
