/*
 * No user session could be built from the authenticated identity.
 */
package com.lansadex.runner.sso.requeststate.finalstates;

import com.lansadex.runner.sso.requeststate.ARequestLoginState;

public class FailedToCreateIProxyUserSessionFromRIdentity extends ARequestLoginState
{
    public static final String strName = "FailedToCreateIProxyUserSessionFromRIdentity";

    @Override
    public String getName()
    {
        return strName;
    }
}
