/*
 * Reads the value of an auto-login field from its source (constant, profile, login page, vault) and
 * writes vault-mapped fields back.
 */
package com.lansadex.runner.formpicker;

import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.sso.IProxyUserSession;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;

public interface ILoginFieldUtility {

	String RetrieveFieldValue(ILoginInputField field, IProxyUserSession userSession, IOKHttpResponse okResponse, HttpServletRequest request);

	boolean UpdateFieldValue(String newValue, ILoginInputField field, IProxyUserSession userSession, HttpServletRequest request);
}
