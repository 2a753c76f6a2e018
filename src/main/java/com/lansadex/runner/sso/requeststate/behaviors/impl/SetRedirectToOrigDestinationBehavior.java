/*
 * Builds the URL that sends the user back to the originally requested resource, with an encoded
 * SSO cookie parameter appended so the proxy can find the user session. The result is stored as
 * the response redirect in the intermodule data, and the saved original-resource info is cleared
 * from the SSO HTTP session. The user session must already be set on that SSO HTTP session.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.SSOHttpSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ISetRedirectToOrigDestinationBehavior;

/**
 * Behavior implementation
 * 
 */
public class SetRedirectToOrigDestinationBehavior implements ISetRedirectToOrigDestinationBehavior
{
    public ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    private IProxyUserSessionManager userSessionManager = LoginLifecycle.getInstance().getProxyUserSessionManager();

    /**
     * Sets the response redirect URL to the given original request URL, with the SSO cookie
     * query string parameter of the current user session appended.
     * 
     * @param ssoParameter
     * @param baseRedirectURL - original request URL for request currently being serviced.
     * @param _request
     */
    @Override
    public void setRedirectToOriginalDestination(ISSORequestResponseParameter ssoParameter, String baseRedirectURL, IRequestLoginStateMachine _request)
    {
        // A null URL fails here, before any state is read or changed.
        RunnerAssert.assertNotNullParameter("redirect URL", baseRedirectURL);

        String redirectURLStr = baseRedirectURL;

        // Remove any existing SSO cookie query string parameter from the URL.
        redirectURLStr = userSessionManager.removeSSOCookieQueryStringParameter(redirectURLStr);

        // Add an & or a ? at the end of the URL.
        if (redirectURLStr.indexOf("?") < 0)
        {
            // If original request URL does not contain ?,
            // assume the original request URL did not have URL parameters.
            redirectURLStr = redirectURLStr + "?";
        }
        else if (!redirectURLStr.endsWith("?"))
        {
            // If original request URL contains a ? and does not end with
            // ?, then append the & also.
            redirectURLStr = redirectURLStr + "&";
        }

        /*
         * Set the URL param that allows the proxy to find the user session.
         */
        SSOHttpSession ssoHttpSession = (SSOHttpSession) ssoParameter.getSSOHttpSession();
        // This reads the user session that the logged-in step stored on the SSO HTTP session.
        IProxyUserSession userSession = ssoHttpSession.getUserSession();
        String ssoCookieParam = userSessionManager.createEncodedSSOCookieQueryStringParam(userSession);
        // For example, /app/page becomes /app/page?param, /app/page?a=1 becomes
        // /app/page?a=1&param, and /app/page? simply gets param appended.
        redirectURLStr += ssoCookieParam;
        // The saved original-resource info is cleared only after the URL has been built, so later
        // requests will not redirect to it again.
        ssoHttpSession.resetOriginalRequestedResourceInfo();
        // The redirect is not sent here; it is only recorded in the intermodule data.
        ssoParameter.getIntermoduleData().setResponseRedirectURL(redirectURLStr);
    }

}
