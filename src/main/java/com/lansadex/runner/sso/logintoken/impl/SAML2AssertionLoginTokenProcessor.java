/*
 * Turns SAML 2.0 assertions into login tokens of type 2 and checks them. Creating a token for an
 * identity hands building, signing, serialising and compressing to
 * SAML2AssertionLoginTokenUtilities. Creating one from a string decompresses and parses it with
 * the shared DOM builder, then copies the Conditions NotOnOrAfter time into the token's expiry.
 * Validation parses the assertion again, requires the fixed issuer and a signature, verifies that
 * signature against the key store certificate, and then compares the stored expiry with the
 * current time. The builder and date format are shared instance state, so the methods that parse
 * with them lock on the processor.
 */
package com.lansadex.runner.sso.logintoken.impl;

import com.lansadex.openfoundation.util.XPDateTime;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.authentication.IRunnerIdentity;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.SSOConfigData;
import com.lansadex.runner.sso.logintoken.IdentityHelper;
import com.lansadex.runner.sso.logintoken.LoginToken;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenExpiredException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenInvalidException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenRefreshException;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Login token processor for SAML 2.0 assertions.
 */ 
public class SAML2AssertionLoginTokenProcessor extends ALoginTokenProcessor
{

	/**
	 * Namespace-aware parser shared by every parse in this processor; a DocumentBuilder is not
	 * thread-safe, so each use sits inside a lock on this object.
	 */
	DocumentBuilder xmlDocBuilder = null;
	/**
	 * Reads NotOnOrAfter values that carry milliseconds and a literal Z; a value without the
	 * millisecond part fails with ParseException, which createLoginToken(String) reports as an
	 * invalid token.
	 */
	SimpleDateFormat zuluDateFormat = null;
	private IAppLogger log;
	

	
	public SAML2AssertionLoginTokenProcessor(IAppLogger log) 
		throws LoginTokenNotSupportedException 
	{
		super();
		// Seeds the base processor with the configured shared secret key, which
		// createTrustedLoginToken later compares callers' keys against through getMacSeed.
		this.init(new SSOConfigData(ApplicationService.getInstance()).getSharedSecretKey());

		this.log = log;
		
		// A parser that cannot accept the DTD-refusal feature throws ParserConfigurationException
		// here, and the processor is reported as unsupported rather than built without that guard.
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			//  tokens come from outside; refuse DTDs so no external entities get resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Namespace awareness lets validateLoginToken find the Signature element by the XML
			// Signature namespace; without it getElementsByTagNameNS would match nothing.
			dbf.setNamespaceAware(true);
			this.xmlDocBuilder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pe)
		{
			this.log.Error(pe, "Unable to support SAML token at this time.");
			throw new LoginTokenNotSupportedException("Unable to support SAML token at this time due to " + pe.getMessage());
		}
		
		this.zuluDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// GMT matches the trailing Z, so the parsed instant does not shift by the server's own
		// offset.
		this.zuluDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
	}
	
	@Override
	public LoginToken createLoginToken(IRunnerIdentity identity, boolean compressed) 
		throws LoginTokenCreationException 
	{
		// The compressed flag is ignored; the value is whatever createToken returns, normally
		// deflated Base64, and type 2 is the only type validateLoginToken accepts.
		String token_string = SAML2AssertionLoginTokenUtilities.createToken(identity.getUsername());
		this.log.Info("Successfully created a SAML token.");
		return new LoginToken(2, token_string, 0);
	}
	
	@Override
	public LoginToken createLoginToken(IRunnerIdentity identity, long ttlInSeconds, boolean compressed) 
		throws LoginTokenCreationException 
	{
		// Always refuses, because createAssertion fixes NotOnOrAfter at 30 minutes after creation
		// and takes no lifetime argument.
		String sMsg = "Expiration time for SAML assertions cannot be specified in the API call; instead it must be configued at the SAML provider (credential mapper) level. " +
			"SAML2 token for user " + identity + " has NOT been generated.";
		
		this.log.Error(sMsg);
		throw new LoginTokenCreationException(sMsg);
	}

	/**
	 * When compressed is true the caller's string stays as the token value, otherwise it is
	 * replaced by the decompressed XML. Because decompress returns its input unchanged when that
	 * input is not deflated Base64, plain XML is accepted as well.
	 */
	@Override
	public synchronized LoginToken createLoginToken(String token_string, boolean compressed)
			throws LoginTokenCreationException, LoginTokenInvalidException 
	{
		LoginToken token = null;
		
		try
		{
			token = new LoginToken(2, token_string, 0);
			
			//  if need to, decompress to org.w3.dom
			String value = SAML2AssertionLoginTokenUtilities.decompress(token_string);
			
			if (!compressed) token.setValue(value);
			
			//  parse XML
			Document dom = this.xmlDocBuilder.parse(new InputSource(new StringReader(value)));			

			// Matches the literal prefixed name, so only assertions that use the saml prefix have
			// their expiry read; any other assertion keeps the expiry it was given at
			// construction.
			NodeList nodes = dom.getElementsByTagName("saml:Conditions");
			
			if ((null != nodes) && (nodes.getLength() > 0))
			{
				// Only the first Conditions element counts, and one without NotOnOrAfter is
				// rejected rather than treated as never expiring.
				Node notOnOrAfterAttr = nodes.item(0).getAttributes().getNamedItem("NotOnOrAfter");
				if (null == notOnOrAfterAttr)
				{
					this.log.Error("SAML token Conditions element has no 'NotOnOrAfter' attribute");
					throw new LoginTokenInvalidException("SAML token Conditions element has no 'NotOnOrAfter' attribute");
				}
				String notOnOrAfter = notOnOrAfterAttr.getNodeValue();
				
				Date expDate = this.zuluDateFormat.parse(notOnOrAfter);
				
				// For example, a NotOnOrAfter 30 minutes after creation gives an expiry 1,800,000
				// ms after the creation instant, which validateLoginToken later compares with the
				// current time.
				token.setExpTimeInMilliSeconds(expDate.getTime());
				
				this.log.Info("Successfully parsed a SAML token. The supplied token is set to expire at " + expDate);
			}
			
			return token;
		}
		catch (ParseException pe)
		{
			// A malformed date makes the token invalid, while I/O and SAX failures count as
			// creation failures; validateLoginToken(String) then converts those to invalid as
			// well.
			this.log.Error(pe, "Unexpected parse exception occurred while parsing SAML token");
			throw new LoginTokenInvalidException(pe.toString(), pe);
		}
		catch (IOException ioe)
		{
			this.log.Error(ioe, "Unexpected IO exception occurred while parsing SAML token");
			throw new LoginTokenCreationException(ioe.getMessage(), ioe);
		}
		catch (SAXException se)
		{
			this.log.Error(se, "Unexpected SAX exception occurred while parsing SAML token");
			throw new LoginTokenCreationException(se.getMessage(), se);
		}
	}
	
	@Override
	public LoginToken createTrustedLoginToken(String loginName, String sharedKey) throws LoginTokenCreationException 
	{
		// Resolves the login name to an identity and delegates to the identity overload.
		return this.createTrustedLoginToken( IdentityHelper.getIdentityFromUsername(loginName), sharedKey);
	}

	@Override
	public LoginToken createTrustedLoginToken(IRunnerIdentity identity,	String sharedKey) throws LoginTokenCreationException 
	{
		LoginToken token;
		try	
		{
			// The key refresh, the key comparison and the token creation all run under one lock on
			// this processor.
			synchronized (this)	
			{
				XPDateTime dtNow = new XPDateTime();
				if (keysNeedRefresh(dtNow))	{
					refresh();
				}
				// Any non-zero result, meaning any mismatch with the current MAC seed, stops
				// creation before a token is built.
				if( 0 != XPStringUtility.Compare(getMacSeed(),sharedKey) )
				{	
					this.log.Warn("Unable to create trusted login token. The suplied sharedKey does not match the configured MAC signature.");
					throw new LoginTokenCreationException("sharedKey does not match");
				}
				token = createLoginToken(identity,true);
			}			
		}catch (LoginTokenRefreshException e){
			this.log.Warn(e, "Unable to create trusted login token.");
			throw new LoginTokenCreationException(e.getMessage());
		}	
		
		return token;
	}
	
	@Override
	public IRunnerIdentity getIdentityFromToken(LoginToken token) throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException 
	{
		//TODO: implement this
		return null;
	}
	
	@Override
	public IRunnerIdentity getIdentityFromToken(String token_string) throws LoginTokenNotSupportedException, LoginTokenInvalidException, LoginTokenExpiredException 
	{
		return getIdentityFromToken( new LoginToken(2, token_string, -999));
	}

	@Override
	public void validateLoginToken(LoginToken token)
			throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException {
				
		// Type 2 is the type that this processor's createLoginToken overloads assign.
		if (token.getType() != 2)
			throw new LoginTokenNotSupportedException(
					"Attempting to validate a non-TOKEN_TYPE_SAML2_ASSERTION " +
					"token with a TOKEN_TYPE_SAML2_ASSERTION processor");
		
		//  only an assertion that this program's issuer signed with its key store's key is accepted
		try
		{
			Element assertion;
			// The lock covers only the parse with the shared builder; the rest of the method works
			// on the returned DOM.
			synchronized (this)
			{
				assertion = this.xmlDocBuilder.parse(new InputSource(new StringReader(SAML2AssertionLoginTokenUtilities.decompress(token.getValue())))).getDocumentElement();
			}
			NodeList issuers = assertion.getElementsByTagName("saml:Issuer");
			NodeList signatures = assertion.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
			// The first saml:Issuer must equal SAML_ISSUER and at least one Signature must be
			// present; only the first Signature is then verified.
			if (issuers.getLength() == 0 || !SAML2AssertionLoginTokenUtilities.SAML_ISSUER.equals(issuers.item(0).getTextContent()) || signatures.getLength() == 0)
				throw new LoginTokenInvalidException("The SAML assertion was not signed by " + SAML2AssertionLoginTokenUtilities.SAML_ISSUER);
			// Registers ID as the element's ID attribute so that the signature's same-document
			// reference to it resolves during validation; without this the reference lookup fails.
			assertion.setIdAttributeNS(null, "ID", true);
			// The public key comes from the certificate under alias SAML2Keystore in the classpath
			// key store, the same alias that createAssertion signs with.
			DOMValidateContext context = new DOMValidateContext(SAML2AssertionLoginTokenUtilities.getKeyStore(null).getCertificate("SAML2Keystore").getPublicKey(), signatures.item(0));
			if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context))
				throw new LoginTokenInvalidException("The signature of the SAML assertion is not valid");
		}
		catch (LoginTokenInvalidException e)
		{
			// Invalid-token failures are logged and rethrown unchanged, while any other failure,
			// such as an unreadable key store or malformed XML, is wrapped as invalid below.
			this.log.Warn("Validation of the supplied SAML assertion failed: " + e.getMessage());
			throw e;
		}
		catch (Exception e)
		{
			this.log.Warn(e, "Validation of the supplied SAML assertion failed.");
			throw new LoginTokenInvalidException(e.getMessage(), e);
		}
		
		// Expiry is checked only after the signature passes. An expiry equal to now already counts
		// as expired, which matches the meaning of NotOnOrAfter.
		XPDateTime _now = new XPDateTime();
		XPDateTime _notonafter = new XPDateTime(token.getExpTimeInMilliSeconds());
		
		if (_now.compareTo(_notonafter) >= 0)
		{
			this.log.Warn("Validation of the supplied SAML assertin failed. The current system time (" + _now + ") exceeds the limit specified in 'NotOnOrAfter' condition (" + _notonafter + ")");
			throw new LoginTokenExpiredException("Condition 'NotOnOrAfter' not met: " + _now + " >= " + _notonafter);
		}
		
	}
	
	@Override
	public void validateLoginToken(String token_string)
			throws LoginTokenNotSupportedException,
			LoginTokenInvalidException, LoginTokenExpiredException {
		
		LoginToken token = null;
		try {
			// Passing true keeps the caller's string as the value, so
			// validateLoginToken(LoginToken) decompresses it again before checking the signature.
			token = createLoginToken(token_string, true);
		}
		catch (LoginTokenCreationException e) {
			this.log.Warn(e, "Validation of the supplied SAML assertion failed.");
			throw new LoginTokenInvalidException(e.getMessage(), e);
		}
		
		if (token == null) {
			throw new LoginTokenInvalidException(
					"SAML2AssertionLoginTokenProcessor.validateLoginToken(): "
							+ "NULL value generated for login token");
		}
		
		validateLoginToken(token);
	}
	
	
}
