/*
 * A login-request state that contributes only a constant name and inherits every other behaviour
 * from ARequestLoginState.
 */
package com.lansadex.runner.sso.requeststate.interactiveloginstates;

import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class DoesntNeedInteractiveLoginState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    /**
     * This is a static constant, so all instances report the same name, and callers can use it
     * without an instance.
     */
    public static final String strName = "DoesntNeedInteractiveLoginState";
    
    @Override
    public String getName()
    {
        return strName;
    }
}
