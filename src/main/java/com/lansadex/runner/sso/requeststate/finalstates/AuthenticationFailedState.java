/*
 * A login-request state that adds only a fixed name to ARequestLoginState. The name is a public
 * constant that other code can compare against.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class AuthenticationFailedState extends ARequestLoginState
{
    /**
     * This is resolved from the LoginLifecycle singleton's SSO config during construction, so that
     * config must be available before an instance is created.
     */
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public static final String strName = "AuthenticationFailedState";
    
    @Override
    public String getName()
    {
        return strName;
    }
}
