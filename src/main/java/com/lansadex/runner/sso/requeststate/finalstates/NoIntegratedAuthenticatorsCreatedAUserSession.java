/*
 * A login-request state that contributes only its reported name and inherits every other behaviour
 * from ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class NoIntegratedAuthenticatorsCreatedAUserSession extends ARequestLoginState
{

    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is public and non-final, so any reassignment changes the name that getName returns.
     */
    public String name = "NoIntegratedAuthenticatorsCreatedAUserSession";

    @Override
    public String getName()
    {
        return this.name;
    }

}
