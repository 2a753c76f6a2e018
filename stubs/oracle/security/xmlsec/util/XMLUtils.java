// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
package oracle.security.xmlsec.util;

import java.io.StringWriter;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.security.xmlsec.saml2.core.SAMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class XMLUtils {
	private XMLUtils() {
	}

	public static Document createDocument() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		try {
			return dbf.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh name usable as an XML ID (it starts with a letter). */
	public static String randomName() {
		return "id-" + UUID.randomUUID();
	}

	/** Serializes a DOM node or a SAML element. */
	public static String toStringXML(Object node, boolean indent, boolean omitXmlDeclaration) throws TransformerException {
		Node n = node instanceof SAMLElement ? ((SAMLElement) node).getElement() : (Node) node;
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(n), new StreamResult(out));
		return out.toString();
	}
}
