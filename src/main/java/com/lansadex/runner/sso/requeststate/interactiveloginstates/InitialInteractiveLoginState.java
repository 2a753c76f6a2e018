/*
 * A login-request state that adds only a constant name to what ARequestLoginState provides.
 */
package com.lansadex.runner.sso.requeststate.interactiveloginstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class InitialInteractiveLoginState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is a static final value, so getName returns the same string for every instance and
     * cannot be reassigned.
     */
    public static final String strName = "InitialInteractiveLoginState";

    @Override
    public String getName()
    {
        return strName;
    }
}
