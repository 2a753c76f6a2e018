/*
 * Built-in mapper that reads and stores a user's credential values through CredentialHelper, keyed
 * by credential type and user name. getCredential and setCredential convert between
 * EnsembleCredential and the plain strings the helper uses. Every checked security exception from
 * the helper is thrown again as a RunnerException with the platform-security error code.
 */
package com.lansadex.runner.credentialmapper.vendorspecific;

import com.lansadex.runner.credentialmapper.InternalCredentialMapper;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.shared.credentials.CredentialHelper;
import com.lansadex.runner.shared.credentials.EnsembleCredential;

import java.security.AccessControlException;
import java.security.PrivilegedActionException;

import oracle.security.jps.JpsException;

public class EnsembleCredentialVault extends InternalCredentialMapper {

	/**
	 * Registry key for this mapper, which the service registers first and makes its default.
	 */
	public static final String PROVIDER_NAME = "Ensemble Credential Vault";
	public static final String PROVIDER_DESCRIPTION = "Standard Ensemble Credential Vault";
	public static final String PROVIDER_VENDOR_NAME = "Example Vendor";

	public EnsembleCredentialVault() {
		super(AppLoggingComponent.LOGGER_OTHER, PROVIDER_NAME,
				PROVIDER_DESCRIPTION, PROVIDER_VENDOR_NAME, true, true);
	}

	@Override
	public EnsembleCredential getCredential(String initiator, String credType) {
		// The helper takes type first and user second. Its result is wrapped even when null, so
		// the service receives a non-null credential with a null value and returns null.
		return new EnsembleCredential(this.GetCredentials(credType, initiator));
	}

	public EnsembleCredential[] getCredentials(String initiator,
			String credType) {
		return null;
	}

	@Override
	public boolean setCredential(String initiator,
			EnsembleCredential credential, String credType) {
		// credential is dereferenced, so it must not be null. Its value may be null and is passed
		// on unchanged.
		return this.UpdateCredentials(credType, credential.getCredentialValue(), initiator);
	}

	public boolean setCredentials(String initiator,
			EnsembleCredential[] credentials, String credType) {
		return false;
	}
	
	
	private boolean UpdateCredentials(String _strPropertyName, String _strNewValue, String _userName) {
		try {
			CredentialHelper.UpdateCredentials(_strPropertyName, _strNewValue, _userName);
		} catch (JpsException e) {
			throw new RunnerException(
					RunnerErrorCode.ORACLE_PLATFORM_SECURITY_SERVICE_ERROR, e);
		} catch (AccessControlException e) {
			throw new RunnerException(
					RunnerErrorCode.ORACLE_PLATFORM_SECURITY_SERVICE_ERROR, e);
		} catch (PrivilegedActionException e) {
			throw new RunnerException(
					RunnerErrorCode.ORACLE_PLATFORM_SECURITY_SERVICE_ERROR, e);
		}
		// Returns true whenever the helper does not throw; a failure shows up only as an
		// exception.
		return true;
	}

	private String GetCredentials(String _strPropertyName, String _userName) {
		try {
			return CredentialHelper.GetCredentials(_strPropertyName, _userName);
			} catch (PrivilegedActionException e) {
			throw new RunnerException(
					RunnerErrorCode.ORACLE_PLATFORM_SECURITY_SERVICE_ERROR, e);
		} catch (JpsException e) {
			throw new RunnerException(
					RunnerErrorCode.ORACLE_PLATFORM_SECURITY_SERVICE_ERROR, e);
		}
	}
}
