// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service;

import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;

public class ServiceLocator {
	/** Looks the service up in the process-wide context that JpsContextFactory hands out. */
	public <T> T lookup(Class<T> type) throws JpsException {
		return JpsContextFactory.getContextFactory().getContext().getServiceInstance(type);
	}
}
