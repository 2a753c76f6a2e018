/*
 * A login-request state that contributes only a fixed name and inherits everything else from
 * ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class HasAuthenticatorOnExperienceDefState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is a static constant, so every instance reports the same name, and callers can
     * reference it without holding an instance.
     */
    public static final String name = "HasAuthenticatorOnExperienceDefState";

    @Override
    public String getName()
    {
        return name;
    }
}
