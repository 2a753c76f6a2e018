/*
 * Reports whether the current requested resource on the intermodule data is marked as a login
 * resource in its authentication info.
 */
package com.lansadex.runner.sso.requeststate.behaviors.impl;

import com.lansadex.runner.sso.ISSORequestResponseParameter;
import com.lansadex.runner.sso.requeststate.behaviors.IisCurrentRequestedResourceToLoginBehavior;

public class IsCurrentRequestedResourceToLoginBehavior implements
		IisCurrentRequestedResourceToLoginBehavior {

    @Override
    public boolean doIsCurrentRequestedResourceToLoginBehavior(ISSORequestResponseParameter ssoParameter) {
            // Each link of the chain is checked for null in order, so missing intermodule data,
            // resource or authentication info gives false instead of an exception.
            if(ssoParameter.getIntermoduleData() != null &&
                ssoParameter.getIntermoduleData().getCurrentRequestedResource() != null &&
                ssoParameter.getIntermoduleData().getCurrentRequestedResource().getAuthenticationInfo() != null &&
                ssoParameter.getIntermoduleData().getCurrentRequestedResource().getAuthenticationInfo().isLoginResource() )
                return true;
        return false;
    }
}
