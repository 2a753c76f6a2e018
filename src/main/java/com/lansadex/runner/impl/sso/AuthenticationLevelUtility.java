/*
 * Works out the authentication level a request needs: the level the resource requires, raised to
 * any level the request asked for explicitly (e.g. a login link's upgrade to level n). -1 means
 * nothing is known; callers then fall back to the secure level.
 */
package com.lansadex.runner.impl.sso;

import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.resource.IRunnerResource;

public class AuthenticationLevelUtility
{
    public int GetRequiredAuthenticationLevel(IRunnerResource resource, IIntermoduleData intermoduleData)
    {
        int level = -1;
        if (resource != null && resource.getAuthenticationInfo() != null)
            level = resource.getAuthenticationInfo().getRequiredAuthenticationLevel();
        if (intermoduleData != null)
            level = Math.max(level, intermoduleData.getRequestedAuthenticationLevel());
        return level;
    }
}
