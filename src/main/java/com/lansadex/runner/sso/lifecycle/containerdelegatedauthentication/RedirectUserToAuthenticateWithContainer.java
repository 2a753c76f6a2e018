/*
 * Sends an unauthenticated request to a fixed container-protected path inside the same application
 * and passes the full original URL as a redirect_url query parameter. It gets the primary
 * authentication SSO service from the application-wide ApplicationService singleton. That service
 * supplies the logger, builds the original URL and adds the query parameter.
 */
package com.lansadex.runner.sso.lifecycle.containerdelegatedauthentication;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.sso.authentication.IPrimaryAuthenticationSSOService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;

public class RedirectUserToAuthenticateWithContainer
  implements IRedirectUserToAuthenticateWithContainer
{
  public void haltAndForceUserToAuthenticateWithContainer(HttpServletRequest request, HttpServletResponse response)
  {
    IPrimaryAuthenticationSSOService service = ApplicationService.getInstance().getPrimaryAuthenticationSSOService();
    // When there is no SSO service, nothing is written to the response and the method returns
    // silently, so the caller gets no sign that no redirect was issued.
    if (service == null)
      return;
    if (service.getLogger().IsDebugEnabled())
      service.getLogger().Debug("Container-authentication is required. So, issuing a 302 redirect to the container authentication page.");
    try
    {
      // Send the user to the container-protected page, carrying the original URL to return to afterwards
      String eventualTargetUrl = service.constructRequestUrl(request);
      PTEnsUrl url = new PTEnsUrl(request);
      // The fixed path is added to whatever application context PTEnsUrl derives from the request,
      // so the target is always inside the current web application.
      String containerProtectedUrl = url.getAppContext() + "/authenticateWithApplicationServer";
      // encodeRedirectURL runs after redirect_url is added, so any session-ID rewriting the
      // servlet container applies covers the complete URL, parameter included.
      response.sendRedirect(response.encodeRedirectURL(service.appendQSParam(containerProtectedUrl, "redirect_url", eventualTargetUrl)));
      response.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
    }
    catch (IOException e)
    {
      // IOException from sending the redirect is wrapped in an unchecked RunnerException with the
      // ILLEGAL_STATE_SSO code, so callers need no throws clause but do see the failure.
      throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE_SSO, "Problem setting redirect when attempting to redirect user to container authentication page.", e);
    }
  }
}
