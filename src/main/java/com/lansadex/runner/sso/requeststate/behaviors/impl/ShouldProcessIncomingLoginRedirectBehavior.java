/*
 * Decides whether an incoming request is a login domain redirect that should be processed. It
 * checks only when a request is present and login domain redirect is enabled. It reads the
 * redirect URL from the query string, and if one is found it saves the experience definition and
 * the original resource, then checks whether the request targets the login domain. The save
 * happens even when that domain check then returns false. Each helper behavior is fetched from the
 * LoginLifecycle behavior factory on every call.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.behaviors.IGetExperienceDefinitionFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IGetLoginRedirectURLFromQueryStringBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IIsRequestToLoginDomainBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.ISaveExperienceDefinitionAndOriginalResourceBehavior;
import com.lansadex.runner.sso.requeststate.behaviors.IShouldProcessIncomingLoginRedirectBehavior;

import javax.servlet.http.HttpServletRequest;

public class ShouldProcessIncomingLoginRedirectBehavior implements IShouldProcessIncomingLoginRedirectBehavior
{

    private ISSOConfig ssoConfig = LoginLifecycle.getInstance().getSsoConfig();
    /**
     * This depends on ssoConfig above: Java runs field initializers in declaration order, so
     * swapping these two lines would call getLogger on null.
     */
    private IAppLogger logger = ssoConfig.getLogger(this);

    /**
     * If this query string parameter is on the request to the login module, we know we are
     * in a login domain redirect.
     */
    public static final String LOGIN_REDIRECT_PARAM = "ptssologindomainredirect";

    @Override
    public boolean doShouldProcessIncomingLoginRedirect(HttpServletRequest request, IIntermoduleData intermoduleData)
    {
        /*
         * Check if login domain redirect is needed.
         */
        if ((request != null) && (ssoConfig.isLoginDomainRedirectEnabled()))
        {
            // Get the orig. URL from the query string parameters.
            IGetLoginRedirectURLFromQueryStringBehavior getLoginRedirectURLFromQueryStringBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory
                .getGetLoginRedirectURLFromQueryStringBehavior();
            // A null result means no redirect URL is present, so control falls through to the
            // final return false.
            String redirectURLStr = getLoginRedirectURLFromQueryStringBehavior.doGetLoginRedirectURLFromQueryString(request);

            if (redirectURLStr != null)
            {
                /*
                 * A login redirect has come in. Save the experience definition and the
                 * original requested resource.
                 */
                IGetExperienceDefinitionFromQueryStringBehavior getExperienceDefinitionFromQueryString = LoginLifecycle.getInstance().ssoBehaviorFactory
                    .getGetExperienceDefinitionFromQueryString();
                IExperienceDefinition experience = getExperienceDefinitionFromQueryString.doGetExperienceDefinitionFromQueryString(request);
                ISaveExperienceDefinitionAndOriginalResourceBehavior saveExperienceDefinitionAndOriginalResourceBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory
                    .getSaveExperienceDefinitionAndOriginalResourceBehavior();
                // This saves state as a side effect, before it is known whether the redirect will
                // be processed.
                saveExperienceDefinitionAndOriginalResourceBehavior.doSaveExperienceDefinitionAndOriginalResource(request, redirectURLStr, experience);

                // Check if the login domain redirect needs to be processed -- it is indeed
                // a request to the login domain.

                IIsRequestToLoginDomainBehavior isRequestToLoginDomainBehavior = LoginLifecycle.getInstance().ssoBehaviorFactory
                    .getIsRequestToLoginDomainBehavior();

                // The method returns true only when all of these hold: there is a request, the
                // feature is enabled, a redirect URL is present, and the request targets the login
                // domain.
                if (isRequestToLoginDomainBehavior.doIsRequestToLoginDomain(request, intermoduleData) == true)
                {
                    if (logger.IsDebugEnabled())
                        logger.Debug("We should process login domain redirect for redirect URL: " + redirectURLStr);

                    return true;
                }
                else
                {
                    // The request was not to the login domain. Log message as a debug, since this isn't critical.
                    if (logger.IsDebugEnabled())
                    {
                        // LOGIN_REDIRECT_PARAM is used here only as text in the log message.
                        logger.Debug("Skipping processing redirect URL because request was not to login domain, despite the redirect parameter being present: "
                            + LOGIN_REDIRECT_PARAM
                            + "   Redirect URL: "
                            + redirectURLStr
                            + "  Request URL:"
                            + request.getRequestURL());
                    }

                    return false;
                }
            }

        }

        // Reached when the request is null, login domain redirect is disabled, or no redirect URL
        // is found.
        return false;
    }

}
