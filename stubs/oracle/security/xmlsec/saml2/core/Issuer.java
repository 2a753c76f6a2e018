// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Document;

public class Issuer extends SAMLElement {
	public Issuer(Document doc) {
		super(doc, "Issuer");
	}

	public void setValue(String value) {
		element.setTextContent(value);
	}
}
