/*
 * A login-request state that adds nothing but its name to ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class HasRIDasUrlParameterState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is public and non-final, so getName reports the current value of this field.
     */
    public String name = "HasRIDasUrlParameterState";

    @Override
    public String getName()
    {
        return this.name;
    }

}
