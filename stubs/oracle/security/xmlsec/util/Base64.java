// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.util;

public final class Base64 {
	private Base64() {
	}

	/** Standard Base64; with lineBreaks the text is cut into MIME lines. */
	public static String toBase64(byte[] data, boolean lineBreaks) {
		return (lineBreaks ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(data);
	}

	/** Decodes Base64 text, skipping line breaks and other characters outside the alphabet. */
	public static byte[] fromBase64(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
