/*
 * Turns the HTTP response held in the inter-module data into a logout redirect to the given URL,
 * using the SSO request/response parameter as context.
 */
package com.lansadex.runner.sso.authentication;

import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSORequestResponseParameter;

public abstract interface ISSOLogoutService
{
  public abstract void setHTTPResponseToLogoutRedirect(IIntermoduleData intermoduleData, String redirectUrl, ISSORequestResponseParameter ssoParameter);
}
