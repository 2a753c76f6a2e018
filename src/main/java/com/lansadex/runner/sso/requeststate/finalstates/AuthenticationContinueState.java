/*
 * A login-request state that adds only its own reported name to what ARequestLoginState already
 * provides.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class AuthenticationContinueState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public String name = "AuthenticationContinueState";

    @Override
    public String getName()
    {
        // This reads the public, non-final field, so any reassignment of name changes what this
        // state reports.
        return this.name;
    }
}
