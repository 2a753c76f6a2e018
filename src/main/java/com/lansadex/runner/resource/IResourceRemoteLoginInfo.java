/*
 * Mutable settings for logging in to a remote resource through its own HTML form. The login page,
 * login action, logout page and error page each have a URL, a text pattern and a boolean flag for
 * text-pattern use. The form fields are held as an ILoginInputField list. Getters and setters come
 * in matching pairs, so a new setting needs both.
 */
package com.lansadex.runner.resource;

import com.lansadex.runner.persistence.IPersistentObject;

import java.util.List;

public interface IResourceRemoteLoginInfo extends IPersistentObject
{
	@Override
	public String getName();

	public String getLoginPageURL();

	public String getLoginPageTextPattern();

	public String getLoginActionURL();

	public String getLoginActionTextPattern();

	public String getLogoutPageURL();

	public String getLogoutPageTextPattern();

	public String getErrorPageURL();

	public String getErrorPageTextPattern();

	public boolean getUseTextPatternForLoginPageDetection();

	public boolean getUseTextPatternForActionURL();

	public boolean getUseTextPatternForLogoutPageDetection();

	public boolean getUseTextPatternForErrorPageDetection();

	/**
	 * Flag for whether the login action is submitted as POST; the matching setter is
	 * setSubmitActionAsPOST.
	 */
	public boolean getSubmitActionAsPOST();

	public List<ILoginInputField> getLoginFormFields();

	public void setName(String newName);

	/**
	 * Builds a field from name, value and type. It is declared apart from addLoginFormField, so
	 * callers should not rely on it also adding the field to getLoginFormFields.
	 */
	ILoginInputField createLoginFormField(String name, String value, LoginInputFieldType type);

	public void setLoginPageURL(String newLoginPageURL);

	public void setLoginPageTextPattern(String newLoginPageTextPattern);

	public void setLoginActionURL(String newLoginActionURL);

	public void setLoginActionTextPattern(String newLoginActionTextPattern);

	public void setLogoutPageURL(String newLogoutPageURL);

	public void setLogoutPageTextPattern(String newLogoutPageTextPattern);

	public void setErrorPageURL(String newErrorPageURL);

	public void setErrorPageTextPattern(String newErrorPageTextPattern);

	public void setUseTextPatternForLoginPageDetection(boolean newUseTextPatternForLoginPageDetection);

	public void setUseTextPatternForActionURL(boolean newUseTextPatternForActionURL);

	public void setUseTextPatternForLogoutPageDetection(boolean newUseTextPatternForLogoutPageDetection);

	public void setUseTextPatternForErrorPageDetection(boolean newUseTextPatternForErrorPageDetection);

	public void setSubmitActionAsPOST(boolean newSubmitActionAsPOST);

	public void addLoginFormField(ILoginInputField inputfield);

	public void removeLoginFormField(ILoginInputField inputfield);
}
