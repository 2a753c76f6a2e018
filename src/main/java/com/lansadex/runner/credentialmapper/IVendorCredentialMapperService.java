/*
 * Registry of credential mappers. The get/set calls without a mapper name go to the default mapper.
 */
package com.lansadex.runner.credentialmapper;

public interface IVendorCredentialMapperService {

	String getCredentialValue(String mappername, String username, String type);

	String getCredentialValue(String username, String type);

	boolean setCredentialValue(String mappername, String username, String type, String value);

	boolean setCredentialValue(String username, String type, String value);

	/** The default mapper. */
	IVendorCredentialMapper getCredentialMapper();
}
