/*
 * Checks an absolute deadline on the proxy user session. getSessionTimeoutMillis is compared with
 * System.currentTimeMillis, and a value of zero or below means no timeout applies. When the
 * deadline has passed, it logs at info level and returns false; nothing is invalidated here.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateNoTimeoutOnProxyUserSessionObjBehavior;

import javax.servlet.http.HttpServletRequest;

/**
 * Behavior implementation
 * 
 */
public class ValidateNoTimeoutOnProxyUserSessionObjBehavior implements IValidateNoTimeoutOnProxyUserSessionObjBehavior
{

    private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    private IAppLogger logger = ssoConfig.getLogger(this);

    /*
     * Returns false if the user session has a timeout set and it has been reached.
     * @see com.lansadex.runner.sso.requeststate.behaviors.IValidateNoTimeoutOnProxyUserSessionObjBehavior#doValidateNoSessionTimeout(javax.servlet.http.HttpServletRequest, com.lansadex.runner.sso.IProxyUserSession)
     */
    public boolean doValidateNoSessionTimeout(HttpServletRequest request, IProxyUserSession userSession)
    {
        boolean validObj = true;

        // For example, with a deadline of 1000, a current time of 999 stays valid, while 1000 or
        // later is treated as timed out.
        if (userSession.getSessionTimeoutMillis() > 0)
        {
            long currentTime = System.currentTimeMillis();

            // Current time at or after the timeout means the session has timed out.
            if (currentTime >= userSession.getSessionTimeoutMillis())
            {
                logger.Info("User sesion timed out at time: " + currentTime + "     Username: " + userSession.getUsername()
                    + ssoConfig.getApplication().getLogMessageForHttpSessionID(request));
                validObj = false;
            }
        }

        return validObj;
    }

}
