/*
 * One stored login form field with name, type and value. getValue and getDecryptedvalue are
 * separate reads, and type and value are only set together in one call.
 */
package com.lansadex.runner.resource;

import com.lansadex.runner.persistence.IPersistentObject;

public interface ILoginInputField extends IPersistentObject {

	@Override
	public String getName();

	LoginInputFieldType getType();

	String getValue();

	/**
	 * @return the decrypted value
	 */
	String getDecryptedvalue();

	void setName(String inputfieldname);

	void setTypeAndValue(LoginInputFieldType type, String value);

	boolean isShared();

}
