// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service.credstore;

/** A password. */
public class PasswordCredential implements Credential {
	private final char[] password;

	PasswordCredential(char[] password) {
		this.password = password;
	}

	public char[] getPassword() {
		return password;
	}
}
