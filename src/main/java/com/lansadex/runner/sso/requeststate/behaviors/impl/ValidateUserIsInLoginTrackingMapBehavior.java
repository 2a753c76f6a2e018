/*
 * Reports whether a proxy user session is still known to the login tracking service. A null
 * session returns false without logging; a session that is not tracked returns false after an info
 * log. The tracking service is taken from ApplicationService when this behavior is constructed.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.ILoginTrackingService;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IValidateUserIsInLoginTrackingMapBehavior;

import javax.servlet.http.HttpServletRequest;

/**
 * Behavior implementation
 * 
 */
public class ValidateUserIsInLoginTrackingMapBehavior implements IValidateUserIsInLoginTrackingMapBehavior
{
    private IAppLogger logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    private ILoginTrackingService loginTrackingService = ApplicationService.getInstance().getLoginTrackingService();

    @Override
    public boolean doValidateUserIsInLoginTrackingMap(HttpServletRequest request, IProxyUserSession userSession)
    {
        if (userSession == null)
        {
            return false;
        }
        else
        {
            // If the user is logged in (i.e. appears in the map), continue processing the request.

            if (loginTrackingService.isLoggedIn(userSession))
            {
                return true;
            }
            else
            {
                // The log message is built only when info logging is enabled.
                if (logger.IsInfoEnabled())
                {
                    String userInfoMessage = null;
                    if (userSession != null)
                        userInfoMessage = userSession.getUsername();
                    logger.Info("User is not logged in: " + userInfoMessage + " (According to LoginTrackingService.)");
                }

                return false;
            }
        }
    }

}
