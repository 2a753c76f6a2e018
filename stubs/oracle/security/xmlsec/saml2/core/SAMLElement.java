// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
// Base of the SAML 2.0 assertion elements: each wraps one DOM element in the saml namespace.
package oracle.security.xmlsec.saml2.core;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SAMLElement {
	public static final String NS = "urn:oasis:names:tc:SAML:2.0:assertion";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	protected final Element element;

	protected SAMLElement(Document doc, String localName) {
		element = doc.createElementNS(NS, "saml:" + localName);
	}

	public Element getElement() {
		return element;
	}

	/** SAML dateTime in UTC with milliseconds. */
	protected void setTime(String attribute, Date date) {
		element.setAttributeNS(null, attribute, TIME.format(date.toInstant()));
	}

	/** Puts the child before the first existing child with one of the given local names, else last. */
	protected void add(SAMLElement child, String... before) {
		Node ref = null;
		for (Node n = element.getFirstChild(); n != null && ref == null; n = n.getNextSibling()) {
			for (String name : before) {
				if (name.equals(n.getLocalName())) {
					ref = n;
				}
			}
		}
		element.insertBefore(child.element, ref);
	}
}
