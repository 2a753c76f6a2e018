// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.saml2.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AudienceRestriction extends SAMLElement {
	public AudienceRestriction(Document doc) {
		super(doc, "AudienceRestriction");
	}

	public void addAudience(String audience) {
		Element a = element.getOwnerDocument().createElementNS(NS, "saml:Audience");
		a.setTextContent(audience);
		element.appendChild(a);
	}
}
