/*
 * Defines how to stop normal handling of a request and send the user to authenticate with the
 * application server container, with the redirect written to the response.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface IRedirectUserToAuthenticateWithContainer
{
  public abstract void haltAndForceUserToAuthenticateWithContainer(HttpServletRequest request, HttpServletResponse response);
}
