/*
 * A named login-request state whose module return code is always CONTINUE_TO_NEXT_MODULE, with no
 * other behaviour of its own.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class HasCompletedSSOLoginModuleValidationState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public static final String name = "HasCompletedSSOLoginModuleValidationState";

    @Override
    public PTModuleReturnCode GetReturnCode()
    {
        // The result is fixed and does not inspect the request, so entering this state by itself
        // determines that the next module runs.
        return PTModuleReturnCode.CONTINUE_TO_NEXT_MODULE;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
