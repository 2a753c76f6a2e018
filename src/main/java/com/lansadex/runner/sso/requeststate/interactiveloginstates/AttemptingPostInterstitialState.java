/*
 * A login-request state that adds only a fixed, publicly readable name to ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.interactiveloginstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class AttemptingPostInterstitialState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * Unlike most of these states, the reported name drops the State suffix that the class name
     * carries.
     */
    public static final String strName = "AttemptingPostInterstitial";

    @Override
    public String getName()
    {
        return strName;
    }
}
