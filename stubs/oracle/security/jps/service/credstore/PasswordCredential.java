// Stand-in for the vendor's platform-security credential store (not served by any registry): only the members this program calls.
package oracle.security.jps.service.credstore;

/** A name and a password; the password is copied in and out so callers cannot change the stored one. */
public class PasswordCredential implements Credential {
	private final String name;
	private final char[] password;

	PasswordCredential(String name, char[] password) {
		this.name = name;
		this.password = password.clone();
	}

	public String getName() {
		return name;
	}

	public char[] getPassword() {
		return password.clone();
	}
}
