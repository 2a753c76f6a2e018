/*
 * Builds, signs and packs SAML 2.0 assertions, and reverses the packing. createToken builds an
 * assertion for a user with createSubject and the five-argument createAssertion, then signs it
 * with the key from getKeyStore. It serialises the result and passes the XML to compress, which
 * raw-deflates it and Base64-encodes it; decompress undoes that and otherwise returns its input.
 * The key store is loaded once and cached in a static field, which serves both signing here and
 * the processor's signature checks.
 */
package com.lansadex.runner.sso.logintoken.impl;

import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import javax.xml.transform.TransformerException;

import oracle.security.crypto.util.Utils;
import oracle.security.xmlsec.dsig.SigningException;
import oracle.security.xmlsec.saml2.core.Assertion;
import oracle.security.xmlsec.saml2.core.AudienceRestriction;
import oracle.security.xmlsec.saml2.core.Conditions;
import oracle.security.xmlsec.saml2.core.Issuer;
import oracle.security.xmlsec.saml2.core.NameID;
import oracle.security.xmlsec.saml2.core.Subject;
import oracle.security.xmlsec.saml2.core.SubjectConfirmation;
import oracle.security.xmlsec.util.Base64;
import oracle.security.xmlsec.util.XMLUtils;

import org.w3c.dom.Document;

public class SAML2AssertionLoginTokenUtilities
{
	
	/**
	 * Chunk size for decompress; a chunk that comes back shorter than this ends the loop.
	 */
	private static int BUFFER_SIZE = 1024;

	//  set up SAML2.0 creation variables.
	protected static final String SAML_ISSUER = "http://www.issuer.example/sso";  
	/**
	 * Used as a classpath resource name, or appended to a root path, in getKeyStore.
	 */
	protected static final String SAML2_KEYSTORE_NAME = "saml2keystore.jks";
	/**
	 * Filled by the first getKeyStore call whose load succeeds and returned from then on, whatever
	 * root path later calls pass; a failed load leaves it null, so the next call tries again.
	 */
	protected static KeyStore m_KeyStore = null;
	
	
	public static String compress(String input) {
		
		String _compressed = input;
		
		try
		{
			// Level 8 with nowrap true writes a raw DEFLATE stream without a zlib header, which is
			// the form that decompress's nowrap Inflater expects, so the two settings must stay
			// paired.
			Deflater _deflater = new Deflater(8, true);
			
			ByteArrayOutputStream _bos = new ByteArrayOutputStream();
			DeflaterOutputStream _dos = new DeflaterOutputStream(_bos, _deflater);
			// getBytes uses the platform default charset, as does toString in decompress, so both
			// ends rely on the same default.
			_dos.write(input.getBytes());
			// Closing finishes the deflater so the last compressed bytes reach the buffer before
			// it is read.
			_dos.close();

			_compressed = Base64.toBase64(_bos.toByteArray(), false);
			
			return _compressed;
			
		} 
		catch (IOException e) {
			return input;
		}
	}
	
	/**
	 * Any exception, including bad DEFLATE data, and an empty result both make this return the
	 * input unchanged, which is how plain XML passes through createLoginToken(String).
	 */
	public static String decompress(String input) {
		
		String _decompressed = input;
		
		try{
			byte[] _byte_str = Base64.fromBase64(input);
			
			Inflater _inflater = new Inflater(true);
			_inflater.setInput(_byte_str);

			ByteArrayOutputStream _bos = new ByteArrayOutputStream();

			boolean _done = false;

			while (!_done) 
			{
				byte[] _buf = new byte[BUFFER_SIZE];
				try 
				{
					int _count = _inflater.inflate(_buf);
					_bos.write(_buf, 0, _count);
					// Stops once a call fills less than the 1024-byte buffer. For example, 2500
					// bytes inflate as 1024, 1024 and then 452, and the loop ends; output that is
					// an exact multiple of 1024 takes one extra pass that returns 0.
					_done = _count < _buf.length;

				} 
				catch (DataFormatException e) 
				{
					return input;
				}
			}
			
			if (_bos.size() == 0) 
			{
				//  input was probably not compressed
				_decompressed = input;
			}
			else
			{
				_decompressed = _bos.toString();
			}
			
			return _decompressed;
		}
		catch (Exception e) 
		{
			return input;
		}
	}
	
	/**
	 * A null rootPath reads the store from the classpath; otherwise rootPath is prefixed directly
	 * to the file name, so it must end with its own separator. The method is synchronized so that
	 * only one thread loads and caches the store.
	 */
	public static synchronized KeyStore getKeyStore (String rootPath) throws LoginTokenCreationException
	{
		if( null == m_KeyStore )
		{
			String passPhrase = "<keystore-passphrase>";
			KeyStore keyStore = null;
			try {
				keyStore = KeyStore.getInstance("JKS");
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		 
			FileInputStream fis = null;
			InputStream is = null;
			String keyStorePath = SAML2_KEYSTORE_NAME;
			try {
						
				if( null == rootPath )
				{
					ClassLoader cl = SAML2AssertionLoginTokenUtilities.class.getClassLoader();
					
					is = cl.getResourceAsStream(keyStorePath);
				}else{
					keyStorePath = rootPath + SAML2_KEYSTORE_NAME;
					is = fis = new FileInputStream(keyStorePath);
				}
				keyStore.load( is, passPhrase.toCharArray());
				m_KeyStore = keyStore;
			} catch (Exception e) 
			{
				String sMsg = "Could not read JKS Key Store from disk, expected to find the file at: " + keyStorePath;
				throw new LoginTokenCreationException(sMsg,e );
			}finally{
				// Only is is closed; when a root path is given, fis is the same stream.
				if (is != null) {
	                    try {
	                        is.close();
	                    } catch (IOException ex) {
	                        ex.printStackTrace();
	                    }
	            }
			}
		}
		
		return m_KeyStore;
	}	
	
	/**
	 * Validity runs from now until 30 minutes later, and the audience is fixed. Signing needs the
	 * key and certificate under alias SAML2Keystore, and the key is read with the same passphrase
	 * as the store.
	 */
	public static Assertion createAssertion(String userName) throws LoginTokenCreationException
	{
		String subjectName = userName;
		String audience = "http://www.audience.example/";
		Date notBefore = new Date();
		Date notOnOrAfter = Utils.minutesFrom(notBefore, 30); 
				
		
		// ---- Create a SAML Assertion
		Document doc = XMLUtils.createDocument();

		Subject subject = SAML2AssertionLoginTokenUtilities.createSubject(doc, subjectName);
		Assertion assertion = SAML2AssertionLoginTokenUtilities.createAssertion(doc, notBefore, notOnOrAfter, audience, subject);
		assertion.appendTo(doc);
		
		// ---- Create a SAML Assertion end
		
		
		KeyStore ks = getKeyStore(null);
		String alias = "SAML2Keystore";
		String passPhrase = "<keystore-passphrase>";
		
		PrivateKey privateKey = null;
		try{
			privateKey = (PrivateKey)ks.getKey(alias, passPhrase.toCharArray() );
		}catch(Exception e){
			String sMsg = "Could not read SAML private key from the JKS Key Store, the file may be invalid or corrupt: " + SAML2_KEYSTORE_NAME;
			throw new LoginTokenCreationException(sMsg,e );
		}
		
		Certificate cert = null;
		try{
			cert = ks.getCertificate(alias);
		}catch(KeyStoreException e){
			String sMsg = "Could not read SAML certificate from the JKS Key Store, the file may be invalid or corrupt: " + SAML2_KEYSTORE_NAME;
			throw new LoginTokenCreationException(sMsg,e );
		}
	
		
		try{
			// This signature is the one validateLoginToken later verifies with the public key of
			// the same alias.
			assertion.sign(privateKey, (X509Certificate)cert );
		}catch(SigningException e){
			String sMsg = "Could not sign the SAML assertion, the JKS Key Store file may be invalid or corrupt: " + SAML2_KEYSTORE_NAME;
			throw new LoginTokenCreationException(sMsg,e );
		}
		
		return assertion;
	}
	
	public static String createToken(String userName) throws LoginTokenCreationException 
	{
		oracle.security.xmlsec.saml2.core.Assertion assertion =  SAML2AssertionLoginTokenUtilities.createAssertion(userName);
		
		String token = null;
		try{
			// Serialises the signed assertion element; compress then turns that text into the
			// token string.
			token = XMLUtils.toStringXML(assertion, false, true);
		} catch (TransformerException e) {
			String sMsg = "Could not serialize XML to a string.  This could be an XML parser class path issue.";
			throw new LoginTokenCreationException(sMsg,e );
		}
		
		return SAML2AssertionLoginTokenUtilities.compress( token );
	}
	
	/**
	 * Gives each assertion a random ID, which is the attribute validateLoginToken registers as the
	 * target of the signature reference. The audience restriction is added only when audience is
	 * not null.
	 */
	public static Assertion createAssertion(Document doc, Date notBefore, Date notOnOrAfter, String audience, Subject subject) {
		Assertion assertion = new Assertion(doc);
		assertion.setID(XMLUtils.randomName());
		assertion.setIssueInstant(new Date());
		Issuer issuer = new Issuer(doc);
		issuer.setValue(SAML_ISSUER);
		assertion.setIssuer(issuer);
		// Create the Assertion conditions
		Conditions cs = new Conditions(doc);
		cs.setNotBefore(notBefore);
		cs.setNotOnOrAfter(notOnOrAfter);
		if (audience != null) {
			AudienceRestriction arc = new AudienceRestriction(doc);
			arc.addAudience(audience);
			cs.addCondition(arc);
		}
		assertion.setConditions(cs);
		// Create the Assertion subject
		assertion.setSubject(subject);

		return assertion;
	}
	
	/**
	 * The user name becomes the NameID, and the confirmation method is bearer, so whoever presents
	 * the token is taken to be that user.
	 */
	public static Subject createSubject(Document doc, String userName) {
		Subject subject = new Subject(doc);
		NameID nid = new NameID(doc);
		nid.setValue(userName);
		nid.setFormat("urn:oasis:names:tc:SAML:2.0:attrname-format:basic");
		subject.setSubjectNameIdentifier(nid);

		SubjectConfirmation subjectConfirmation = new SubjectConfirmation(doc);
		subjectConfirmation.setMethod("urn:oasis:names:tc:SAML:2.0:cm:bearer");
		subject.addSubjectConfirmation(subjectConfirmation);
		
		return subject;
	}
	
}
