// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.dsig;

public class SigningException extends Exception {
	public SigningException(String message, Throwable cause) {
		super(message, cause);
	}
}
