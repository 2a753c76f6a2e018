/*
 * Maps the name a login field gives for a vault value to the property name the vault stores it
 * under. The vault keeps no separate display names, so both are the same name.
 */
package com.lansadex.runner.credentialmapper;

public class CredentialVaultUtility {

	public String ConvertDisplayNameToPropertyName(String displayName) {
		return displayName;
	}
}
