// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Document;

public class Subject extends SAMLElement {
	public Subject(Document doc) {
		super(doc, "Subject");
	}

	public void setSubjectNameIdentifier(NameID nameId) {
		add(nameId, "SubjectConfirmation");
	}

	public void addSubjectConfirmation(SubjectConfirmation confirmation) {
		add(confirmation);
	}
}
