/*
 * A named login-request state whose module return code is always SKIP_TO_DONE, whatever the
 * incoming request contains.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;
import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class HasSpnegoAuthenticationRequestState extends ARequestLoginState
{
    private IAppLogger m_logger = LoginLifecycle.getInstance().getSsoConfig().getLogger(this);
    public String name = "HasSpnegoAuthenticationRequestState";

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public PTModuleReturnCode GetReturnCode()
    {
        // The result is constant and no request data is read, so reaching this state alone decides
        // the code.
        return PTModuleReturnCode.SKIP_TO_DONE;
    }

}
