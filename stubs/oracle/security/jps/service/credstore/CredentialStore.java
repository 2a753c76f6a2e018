// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
// An in-process store: credentials are kept in memory, grouped by map name and keyed within each map.
package oracle.security.jps.service.credstore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CredentialStore {
	private final Map<String, Map<String, Credential>> maps = new ConcurrentHashMap<>();

	public Credential getCredential(String mapName, String key) throws CredStoreException {
		Map<String, Credential> map = maps.get(check(mapName, key));
		return map == null ? null : map.get(key);
	}

	public boolean containsCredential(String mapName, String key) throws CredStoreException {
		return getCredential(mapName, key) != null;
	}

	/** Creates the entry or replaces the one already stored under the key. */
	public void resetCredential(String mapName, String key, Credential credential) throws CredStoreException {
		if (credential == null) {
			throw new CredentialInvalidException("No credential given for key " + key);
		}
		maps.computeIfAbsent(check(mapName, key), m -> new ConcurrentHashMap<>()).put(key, credential);
	}

	public void deleteCredential(String mapName, String key) throws CredStoreException {
		Map<String, Credential> map = maps.get(check(mapName, key));
		if (map == null || map.remove(key) == null) {
			throw new CredStoreException("No credential in map " + mapName + " under key " + key);
		}
	}

	private static String check(String mapName, String key) throws CredStoreException {
		if (mapName == null || key == null) {
			throw new CredStoreException("Map name and key are required");
		}
		return mapName;
	}
}
