/*
 * Compares the IP address stored in the user session with the request's remote address, using
 * SSOHttpUtility to do the comparison. On a mismatch it logs at info level, invalidates the HTTP
 * session and returns false; on a match it returns true and changes nothing.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateRequestIPAddressAgainstUserSessionBehavior;
import com.lansadex.runner.sso.user.SSOHttpUtility;

import javax.servlet.http.HttpServletRequest;

/**
 * Behavior Impl, called up by request
 * 
 */
public class ValidateRequestIPAddressAgainstUserSessionBehavior implements IValidateRequestIPAddressAgainstUserSessionBehavior
{

    private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    private IAppLogger logger = ssoConfig.getLogger(this);
    private SSOHttpUtility ipUtil = new SSOHttpUtility();

    @Override
    public boolean doValidateRequestIPAddressAgainstUserSession(HttpServletRequest request, IProxyUserSession userSession)
    {
        String expectedIPAddress = userSession.getIPAddress();
        String actualIPAddress = request.getRemoteAddr();

        if (!ipUtil.equalsIPAddress(expectedIPAddress, actualIPAddress))
        {
            logger.Info("IP validation failed for existing user session and request. Expected IP address from user session: "
                + expectedIPAddress
                + "   Actual IP address from request: "
                + actualIPAddress
                + "     "
                + ssoConfig.getApplication().getLogMessageForHttpSessionID(request));

            // getSession() returns the current HTTP session or creates a new one, so there is
            // always a session to invalidate, and any state bound to it is discarded.
            request.getSession().invalidate();
            return false;
        }
        return true;
    }
}
