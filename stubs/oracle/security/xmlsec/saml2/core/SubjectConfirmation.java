// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Document;

public class SubjectConfirmation extends SAMLElement {
	public SubjectConfirmation(Document doc) {
		super(doc, "SubjectConfirmation");
	}

	public void setMethod(String method) {
		element.setAttributeNS(null, "Method", method);
	}
}
