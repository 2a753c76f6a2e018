package com.lansadex.runner.credentialmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansadex.runner.autologin.AutoLoginFakes;
import com.lansadex.runner.shared.SharedSettings;
import com.lansadex.runner.shared.SharedWritableSettings;
import com.lansadex.runner.shared.credentials.CredentialHelper;
import com.lansadex.runner.shared.credentials.EnsembleCredential;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** A user's vault value is stored, read and cleared through the mapper service, the helper and the secure settings. */
public class CredentialVaultTest {
	private final VendorCredentialMapperService vault = new VendorCredentialMapperService();
	private final String user = "alice" + System.nanoTime();

	@Test
	public void credentialIsStoredReadAndCleared() throws Exception {
		assertTrue(vault.setCredentialValue(user, "password", "s3cret"));
		assertEquals("s3cret", vault.getCredentialValue(user, "password"));
		assertEquals("s3cret", CredentialHelper.GetCredentials("password", user));
		assertNull(vault.getCredentialValue(user + "x", "password"));

		assertTrue(vault.setCredentialValue(user, "password", "changed"));
		assertEquals("changed", vault.getCredentialValue(user, "password"));
		assertTrue(vault.setCredentialValue(user, "password", null));
		assertNull(vault.getCredentialValue(user, "password"));
		assertNull(CredentialHelper.GetCredentials("password", user));
	}

	@Test
	public void secureSettingKeepsOnlyItsKeyInTheDocument() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(
				"<config xmlns='urn:t'><data><proxyurl>http://p</proxyurl></data></config>".getBytes()));
		SharedWritableSettings settings = new SharedWritableSettings(doc);
		settings.setSetting("proxypass", "pw" + user);
		settings.save();

		assertEquals("proxypass", doc.getElementsByTagNameNS("urn:t", "proxypass").item(0).getTextContent());
		SharedSettings reread = new SharedSettings(doc);
		assertEquals("pw" + user, reread.getSetting("proxypass"));
		assertEquals("http://p", reread.getSetting("proxyurl"));
	}

	@Test
	public void unknownMapperOrMissingNamesGiveNothing() {
		assertNull(vault.getCredentialValue("no such vault", user, "password"));
		assertFalse(vault.setCredentialValue("no such vault", user, "password", "x"));
		assertNull(vault.getCredentialValue(null, "password"));
		assertFalse(vault.setCredentialValue(user, null, "x"));
	}

	@Test
	public void mapperIsRegisteredOnceAndOneThatCannotEditIsNotWritten() {
		IVendorCredentialMapper readOnly = AutoLoginFakes.of(IVendorCredentialMapper.class,
				"getName", "read only", "getCredential", new EnsembleCredential("v"));
		assertTrue(vault.setCredentialMapper(readOnly));
		assertFalse(vault.setCredentialMapper(readOnly));

		assertEquals("v", vault.getCredentialValue("read only", user, "t"));
		assertFalse(vault.setCredentialValue("read only", user, "t", "x"));
	}
}
