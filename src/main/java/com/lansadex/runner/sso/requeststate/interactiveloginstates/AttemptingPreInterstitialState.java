/*
 * A login-request state that adds only a fixed, publicly readable name to ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.interactiveloginstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class AttemptingPreInterstitialState extends ARequestLoginState
{
    /**
     * This is looked up from the LoginLifecycle singleton's SSO config at construction, so that
     * config must already exist.
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public static final String strName = "AttemptingPreInterstitialState";

    @Override
    public String getName()
    {
        return strName;
    }
}
