/*
 * Finds the resource a user originally asked for during an SSO flow and the authentication level
 * that resource needs. The resource is looked up on the SSO HTTP session first and then on the
 * intermodule data, unless the caller skips the session. getRequiredAuthenticationLevel builds on
 * that lookup and asks AuthenticationLevelUtility for the level. When no resource is found and the
 * utility returns -1, it uses the configured secure level.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.impl.sso.AuthenticationLevelUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

public class RequestedResourceManager {
    /**
     * Logged when no original requested resource is available.
     */
    public static final String NO_ORIGINAL_REQUESTED_RESOURCE_MESSAGE = "No original requested resource was found on the PTIntermoduleData; ";

    protected ISSOConfig ssoConfig = null;
    protected IAppLogger logger = null;
    protected HttpRequestHeaderUtility requestHeaderUtil = null;
    protected ExperienceUtility experienceUtility = null;

    /**
     * The config is needed before the logger can be obtained, so ssoConfigParam must not be null.
     */
    public RequestedResourceManager(ISSOConfig ssoConfigParam) {
        ssoConfig = ssoConfigParam;
        logger = ssoConfig.getLogger(this);
        requestHeaderUtil = new HttpRequestHeaderUtility();
        experienceUtility = new ExperienceUtility();
    }

    /**
     * Defaults to preferring the SSO HTTP session over the intermodule data.
     */
    public IRunnerResource getOriginalRequestedResource(ISSORequestResponseParameter ssoParameter) {
        return getOriginalRequestedResource(ssoParameter, true);
    }

    public IRunnerResource getOriginalRequestedResource(ISSORequestResponseParameter ssoParameter,
            boolean checkSsoHttpSessionFirst) {
        ISSOHttpSession ssoHttpSession = ssoParameter.getSSOHttpSession();

        IRunnerResource originalRequestedResource = ssoHttpSession.getOriginalRequestedResource();
        // With checkSsoHttpSessionFirst false, the intermodule value always wins, even when it is
        // null and the session holds a resource.
        if (originalRequestedResource == null || !checkSsoHttpSessionFirst) {
            IIntermoduleData intermoduleData = ssoParameter.getIntermoduleData();
            originalRequestedResource = intermoduleData.getOriginalRequestedResource();
        }

        if (originalRequestedResource == null) {
            logger.Warn(NO_ORIGINAL_REQUESTED_RESOURCE_MESSAGE);
        }
        else {
            // A resource found from either source must carry authentication info; a null resource
            // only produces a warning.
            RunnerAssert.assertNotNullObject("Authentication info on the requested resource was null",
                    originalRequestedResource.getAuthenticationInfo());
        }

        return originalRequestedResource;
    }

    public int getRequiredAuthenticationLevel(ISSORequestResponseParameter ssoParameter) {
        // get the protected page this user is accessing.
        IRunnerResource originalRequestedResource = getOriginalRequestedResource(ssoParameter);

        AuthenticationLevelUtility util = new AuthenticationLevelUtility();

        // The utility gets the resource even when it is null, together with the intermodule data,
        // and returns the level it computes.
        int nRequiredLevel = util.GetRequiredAuthenticationLevel(originalRequestedResource, ssoParameter
                .getIntermoduleData());

        //with no original requested resource and a level of -1, fall back to the secure authentication level
        if (originalRequestedResource == null && nRequiredLevel == -1) {
            // Only the combination of no resource and -1 triggers the fallback; for example, a
            // null resource with a computed level of 2 keeps 2.
            nRequiredLevel = ssoConfig.getSecureAuthenticationLevel();
            logger.Warn(NO_ORIGINAL_REQUESTED_RESOURCE_MESSAGE + "assuming required authentication level: "
                    + nRequiredLevel);
        }
        return nRequiredLevel;
    }

}
