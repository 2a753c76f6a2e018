// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service.credstore;

public class CredentialInvalidException extends CredStoreException {
	public CredentialInvalidException(String message) {
		super(message);
	}
}
