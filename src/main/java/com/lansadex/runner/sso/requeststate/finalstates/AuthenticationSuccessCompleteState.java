/*
 * A login-request state that contributes only its name and inherits every other behaviour from
 * ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class AuthenticationSuccessCompleteState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This field is public and non-final, so getName reports whatever value was last assigned
     * here, not necessarily this initial string.
     */
    public String name = "AuthenticationSuccessCompleteState";
    
    @Override
    public String getName()
    {
        return this.name;
    }
}
