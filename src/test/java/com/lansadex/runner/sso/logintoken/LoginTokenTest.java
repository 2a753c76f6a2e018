package com.lansadex.runner.sso.logintoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.autologin.AutoLoginFakes;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.sso.SSOConfigData;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenCreationException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenExpiredException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenInvalidException;
import com.lansadex.runner.sso.logintoken.exceptions.LoginTokenNotSupportedException;
import com.lansadex.runner.sso.logintoken.impl.ALUILoginTokenProcessor;
import com.lansadex.runner.sso.logintoken.impl.SAML2AssertionLoginTokenUtilities;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import oracle.security.xmlsec.saml2.core.Assertion;
import oracle.security.xmlsec.util.XMLUtils;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/** Tokens the program makes (MAC-signed and SAML 2) are accepted by it; tampered or expired ones are not. */
public class LoginTokenTest {
	private ILoginTokenProcessor mac;
	private ILoginTokenProcessor saml;

	@Before
	public void setUp() throws Exception {
		AutoLoginFakes.installApp(null, null);
		LoginTokenProcessorFactory factory = new LoginTokenProcessorFactory();
		mac = factory.getLoginTokenProcessor(1);
		saml = factory.getLoginTokenProcessor(2);
	}

	@Test
	public void macTokenRoundTripsAndTamperedOneIsRefused() throws Exception {
		LoginToken token = mac.createLoginToken(new RunnerIdentity("alice"), false);
		mac.validateLoginToken(token);
		mac.validateLoginToken(token.getValue());
		assertEquals("alice", mac.getIdentityFromToken(token).getUsername());
		assertTrue(token.getExpTimeInMilliSeconds() > System.currentTimeMillis());
		assertTrue(token.getExpTimeInMilliSeconds() <= System.currentTimeMillis() + 60000);

		String[] parts = token.getValue().split("\\|");
		expectInvalid(mac, "mallory|" + parts[1] + "|" + parts[2]);
		expectInvalid(mac, parts[0] + "|" + (Long.parseLong(parts[1]) + 1) + "|" + parts[2]);
		expectInvalid(mac, parts[0] + "|" + parts[1]);
		expectInvalid(mac, new ALUILoginTokenProcessor(60, "123456").createLoginToken(new RunnerIdentity("alice"), false).getValue());
	}

	@Test(expected = LoginTokenExpiredException.class)
	public void expiredMacTokenIsRefused() throws Exception {
		mac.validateLoginToken(mac.createLoginToken(new RunnerIdentity("alice"), -5, false));
	}

	@Test(expected = LoginTokenExpiredException.class)
	public void expiredMacTokenGivesNoIdentity() throws Exception {
		mac.getIdentityFromToken(mac.createLoginToken(new RunnerIdentity("alice"), -5, false).getValue());
	}

	@Test(expected = LoginTokenCreationException.class)
	public void userWithoutTokenIdGetsNoMacToken() throws Exception {
		mac.createLoginToken(new RunnerIdentity("a|b"), false);
	}

	@Test(expected = LoginTokenNotSupportedException.class)
	public void tokenOfTheOtherTypeIsNotSupported() throws Exception {
		saml.validateLoginToken(mac.createLoginToken(new RunnerIdentity("alice"), false));
	}

	@Test
	public void samlTokenRoundTripsAndTamperedOneIsRefused() throws Exception {
		String value = new RunnerIdentity("alice").getSAMLLoginToken();
		saml.validateLoginToken(value);
		LoginToken parsed = saml.createLoginToken(value, false);
		assertTrue(parsed.getValue().contains("<saml:NameID"));
		assertTrue(parsed.getValue().contains(">alice</saml:NameID>"));
		assertTrue(parsed.getValue().contains("SignatureValue"));
		long left = parsed.getExpTimeInMilliSeconds() - System.currentTimeMillis();
		assertTrue(left > 29 * 60000L && left <= 30 * 60000L);

		expectInvalid(saml, "x" + value.substring(3));
		expectInvalid(saml, parsed.getValue().replace(">alice<", ">mallory<"));
		Assertion unsigned = assertion(new Date(), new Date(System.currentTimeMillis() + 60000));
		expectInvalid(saml, SAML2AssertionLoginTokenUtilities.compress(XMLUtils.toStringXML(unsigned, false, true)));
	}

	@Test
	public void trustedSamlTokenNeedsTheSharedSecret() throws Exception {
		String secret = new SSOConfigData(ApplicationService.getInstance()).getSharedSecretKey();
		saml.validateLoginToken(saml.createTrustedLoginToken("alice", secret).getValue());
		try {
			saml.createTrustedLoginToken("alice", secret + "x");
			fail("made a trusted token with the wrong secret");
		} catch (LoginTokenCreationException expected) {
			// refused
		}
	}

	@Test(expected = LoginTokenExpiredException.class)
	public void expiredSamlTokenIsRefused() throws Exception {
		Date past = new Date(System.currentTimeMillis() - 60000);
		Assertion a = assertion(past, past);
		KeyStore keys = SAML2AssertionLoginTokenUtilities.getKeyStore(null);
		a.sign((PrivateKey) keys.getKey("SAML2Keystore", "<keystore-passphrase>".toCharArray()), (X509Certificate) keys.getCertificate("SAML2Keystore"));
		saml.validateLoginToken(SAML2AssertionLoginTokenUtilities.compress(XMLUtils.toStringXML(a, false, true)));
	}

	private static Assertion assertion(Date notBefore, Date notOnOrAfter) {
		Document doc = XMLUtils.createDocument();
		Assertion a = SAML2AssertionLoginTokenUtilities.createAssertion(doc, notBefore, notOnOrAfter, null,
				SAML2AssertionLoginTokenUtilities.createSubject(doc, "alice"));
		a.appendTo(doc);
		return a;
	}

	private static void expectInvalid(ILoginTokenProcessor p, String value) throws Exception {
		try {
			p.validateLoginToken(value);
			fail("accepted " + value);
		} catch (LoginTokenInvalidException expected) {
			// refused
		}
	}
}
