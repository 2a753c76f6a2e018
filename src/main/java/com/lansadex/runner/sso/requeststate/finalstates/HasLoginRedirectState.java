/*
 * A login-request state that contributes only its name. All other behaviour comes from
 * ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class HasLoginRedirectState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is public and mutable, so getName returns the current value rather than a constant.
     */
    public String name = "HasLoginRedirectState";

    @Override
    public String getName()
    {
        return this.name;
    }

}
