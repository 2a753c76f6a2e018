/*
 * A credential mapper (vault): reads and stores one credential value per user and credential type,
 * and describes itself by name, description and vendor. The service registers mappers by getName().
 */
package com.lansadex.runner.credentialmapper;

import com.lansadex.runner.shared.credentials.EnsembleCredential;

public interface IVendorCredentialMapper {

	/** The credential of the type stored for the initiator (user), or null when there is none. */
	EnsembleCredential getCredential(String initiator, String credType);

	/** Stores the credential for the initiator; a credential with a null value deletes the entry. */
	boolean setCredential(String initiator, EnsembleCredential credential, String credType);

	String getName();

	String getName(String userLocale);

	String getDescription(String userLocale);

	String getVendorName(String userLocale);

	boolean supportsCredentialsEditing();
}
