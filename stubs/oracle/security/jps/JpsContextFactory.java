// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
// One context for the whole process, so the write path (this factory) and the read path
// (JpsServiceLocator) reach the same credential store.
package oracle.security.jps;

import java.util.Map;

import oracle.security.jps.service.credstore.CredentialStore;

public class JpsContextFactory {
	private static final JpsContextFactory FACTORY = new JpsContextFactory();
	private final JpsContext context = new JpsContext(Map.of(CredentialStore.class, new CredentialStore()));

	public static JpsContextFactory getContextFactory() throws JpsException {
		return FACTORY;
	}

	public JpsContext getContext() throws JpsException {
		return context;
	}
}
