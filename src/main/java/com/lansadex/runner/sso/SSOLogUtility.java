/*
 * Builds one-line log text that says who owns a request's HTTP session. The overload taking the
 * parameter object pulls the user from the SSO session and passes it to the overload taking the
 * request and the user.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;

import javax.servlet.http.HttpServletRequest;

public class SSOLogUtility
{

    /**
     * Returns informational about the session state of this http session
     * <p>
     * If there's a user attached to the request's ssoHttpSession, reports their name, authentication level and IP address
     * If there isn't, states that the user is unauthenticated
     *
     * @param ssoParameter
     * @return
     */

    public String getLogMessageForHttpSessionID(ISSORequestResponseParameter ssoParameter)
    {
        ISSOHttpSession ssoSession = ssoParameter.getSSOHttpSession();
        IProxyUserSession user = null;
        // A parameter without an SSO session is logged as an unauthenticated user instead of
        // failing.
        if(ssoSession != null)
        {
            user = ssoSession.getUserSession();
        }

        return getLogMessageForHttpSessionID(ssoParameter.getRequest(), user);
    }

    public String getLogMessageForHttpSessionID(HttpServletRequest _request, IProxyUserSession _user)
    {
        // Returned unchanged if building the message throws, so callers still get text.
        String rval = " HttpSession.getId: unknown";
        try
        {
            StringBuffer message = new StringBuffer();
            if (_user != null)
            {
                message.append(" Username: ");
                message.append(_user.getUsername());
                message.append(" Authentication level: ");
                message.append(_user.getAuthenticationLevel());
                message.append(" IP address: ");
                message.append(_user.getIPAddress());
            }
            else
            {
                // With no user, only this marker comes before any session ID text.
                message.append(" Unauthenticated user. ");
            }
            // A null request leaves out the session ID part, but the user details are still
            // returned.
            if (_request != null)
            {
                message.append(ApplicationService.getInstance().getLogMessageForHttpSessionID(_request));
            }
            rval = message.toString();
        }
        catch (Exception anyException)
        {
            // A failure is logged as a warning and swallowed, so a logging problem does not reach
            // the caller.
            IAppLogger logger = ApplicationService.getInstance().getLogger(AppLoggingComponent.LOGGER_SSO, this);
            logger.Warn(anyException, "Failed to HttpSession.getId");
        }
        return rval;
    }

}
