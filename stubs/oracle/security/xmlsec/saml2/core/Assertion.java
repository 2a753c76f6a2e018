// Stand-in for the vendor's XML-security and SAML library (not served by any registry): a plain stand-in with only the members this program calls.
// The signature is an enveloped XML signature made by the JDK's XML digital-signature API.
package oracle.security.xmlsec.saml2.core;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import oracle.security.xmlsec.dsig.SigningException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Assertion extends SAMLElement {
	public Assertion(Document doc) {
		super(doc, "Assertion");
		// declared as an attribute, so that the signature's canonical form holds it as a parsed token does
		element.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", NS);
		element.setAttributeNS(null, "Version", "2.0");
	}

	public void setID(String id) {
		element.setAttributeNS(null, "ID", id);
		element.setIdAttributeNS(null, "ID", true);
	}

	public void setIssueInstant(Date date) {
		setTime("IssueInstant", date);
	}

	/** The issuer comes first, before the signature and all other children. */
	public void setIssuer(Issuer issuer) {
		element.insertBefore(issuer.element, element.getFirstChild());
	}

	public void setSubject(Subject subject) {
		add(subject, "Conditions");
	}

	public void setConditions(Conditions conditions) {
		add(conditions);
	}

	/** Makes the assertion the document's root element. */
	public void appendTo(Document doc) {
		doc.appendChild(element);
	}

	/** Signs the whole assertion (RSA-SHA256, exclusive canonicalization) and puts the signature first, after any issuer. */
	public void sign(PrivateKey key, X509Certificate cert) throws SigningException {
		if (key == null) {
			throw new SigningException("No private key to sign with", null);
		}
		try {
			XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
			Reference ref = f.newReference("#" + element.getAttribute("ID"), f.newDigestMethod(DigestMethod.SHA256, null),
					List.of(f.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
							f.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
			SignedInfo si = f.newSignedInfo(f.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
					f.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
			KeyInfoFactory kf = f.getKeyInfoFactory();
			Node next = element.getFirstChild();
			if (next != null && "Issuer".equals(next.getLocalName())) {
				next = next.getNextSibling();
			}
			DOMSignContext ctx = new DOMSignContext(key, element, next);
			ctx.setDefaultNamespacePrefix("ds");
			f.newXMLSignature(si, cert == null ? null
					: kf.newKeyInfo(List.of(kf.newX509Data(List.of(cert))))).sign(ctx);
		} catch (Exception e) {
			throw new SigningException("Could not sign the assertion: " + e.getMessage(), e);
		}
	}
}
