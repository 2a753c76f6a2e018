/*
 * Offers one shared proxy, reached through getInst or INST, whose authentication routes all lead
 * to the no-argument authenticate.
 */
package com.lansadex.runner.securityservice;

import com.lansadex.runner.authentication.IRunnerIdentity;

/**
 * Stub security service proxy: every authentication call yields no identity
 * and the service is always reported as available.
 */
public class SecurityServiceProxy implements ISecurityServiceProxy2 {
    /**
     * Public, static and not final, so code can reassign it, and getInst would then return the new
     * value.
     */
    public static SecurityServiceProxy INST = new SecurityServiceProxy();

    private SecurityServiceProxy() {
    }

    /**
     * Each overload below ignores its arguments and calls authenticate(), so a change there
     * changes all of them.
     */
    public IRunnerIdentity authenticate(String username)
    {
        return authenticate();
    }
    public IRunnerIdentity authenticate(String username, String password)
    {
        return authenticate();
    }
    public IRunnerIdentity authenticate(int paramInt, Object paramObject)
    {
        return authenticate();
    }

    public IRunnerIdentity authenticateAsTrustedClient(String username, String domain)
    {
        return authenticate();
    }

    public IRunnerIdentity getAnonymousSession()
    {
        return authenticate();
    }

    /**
     * The timeout is never read, so the call returns at once.
     */
    public boolean isServiceAvailable(final int timeoutInMillis)
    {
        return true;
    }

    /**
     * Authentication with stored credentials; always yields no identity
     */
    public IRunnerIdentity authenticate() {
        return null;
    }

    public static boolean isInitialized() {
        return true;
    }

    /**
     * init does nothing and isInitialized returns true, so getInst needs no setup call first.
     */
    public static void init() {

    }

    public static SecurityServiceProxy getInst() {
        return INST;
    }
}
