// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service.credstore;

public final class CredentialFactory {
	private CredentialFactory() {
	}

	public static PasswordCredential newPasswordCredential(String name, char[] password) throws CredentialInvalidException {
		if (name == null || password == null) {
			throw new CredentialInvalidException("A password credential needs a name and a password");
		}
		return new PasswordCredential(password);
	}
}
