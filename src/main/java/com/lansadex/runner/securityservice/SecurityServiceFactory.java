/*
 * Hands out the one shared SecurityServiceProxy, whatever application is passed in.
 */
package com.lansadex.runner.securityservice;

import com.lansadex.runner.IRunnerApplication;

public class SecurityServiceFactory implements ISecurityServiceFactory {

    @Override
    public SecurityServiceProxy createSecurityService(IRunnerApplication app) {
        return doGetSecurityService(app);
    }

    /**
     * Ignores app, so every caller gets the same proxy.
     */
    private SecurityServiceProxy doGetSecurityService(IRunnerApplication app) {
        return SecurityServiceProxy.getInst();
    }

}
