/*
 * Fourth check: an experience with a post-login interstitial page needs the user to have completed
 * it (as the login tracking service records).
 */
package com.lansadex.runner.sso.requeststate.checkstates;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStates;

public class CheckForCompletedInterstitialsState extends ARequestLoginState
{
    public static final String strName = "CheckForCompletedInterstitialsState";

    @Override
    public String getName()
    {
        return strName;
    }

    @Override
    public void checkForCompletedInterstitials(IRequestLoginStateMachine _request)
    {
        IExperienceDefinition experience = LoginLifecycle.getInstance().getExperienceUtility()
            .getExperienceDefinition(_request.getRequest(), _request.getIntermoduledata());
        if (experience == null || experience.getInterstitialPagePostLogin() == null
            || ApplicationService.getInstance().getLoginTrackingService().getInterstitialCompleted(
                new ProxyHttpSessionDataUtility().getProxyUserSession(_request.getRequest()), experience))
            _request.changeState(RequestLoginStates.CHECK_NEEDS_LOGIN_REDIRECT);
        else
            _request.changeState(RequestLoginStates.NEED_TO_COMPLETE_INTERSTITIALS);
    }
}
