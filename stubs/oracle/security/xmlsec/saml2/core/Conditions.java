// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.saml2.core;

import java.util.Date;

import org.w3c.dom.Document;

public class Conditions extends SAMLElement {
	public Conditions(Document doc) {
		super(doc, "Conditions");
	}

	public void setNotBefore(Date date) {
		setTime("NotBefore", date);
	}

	public void setNotOnOrAfter(Date date) {
		setTime("NotOnOrAfter", date);
	}

	public void addCondition(SAMLElement condition) {
		add(condition);
	}
}
