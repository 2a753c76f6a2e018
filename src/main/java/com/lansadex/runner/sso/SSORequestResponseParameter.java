/*
 * Holds the four objects one login request works on; built by LockAndSetupSSOHttpSessionPhase and
 * ErrorManager.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.modules.IIntermoduleData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSORequestResponseParameter implements ISSORequestResponseParameter
{
    protected HttpServletRequest request;
    protected HttpServletResponse response;
    protected ISSOHttpSession ssoHttpSession;
    protected IIntermoduleData intermoduleData;

    public SSORequestResponseParameter(HttpServletRequest request, HttpServletResponse response,
            ISSOHttpSession ssoHttpSession, IIntermoduleData intermoduleData)
    {
        this.request = request;
        this.response = response;
        this.ssoHttpSession = ssoHttpSession;
        this.intermoduleData = intermoduleData;
    }

    public HttpServletRequest getRequest() { return request; }

    public HttpServletResponse getResponse() { return response; }

    public ISSOHttpSession getSSOHttpSession() { return ssoHttpSession; }

    public IIntermoduleData getIntermoduleData() { return intermoduleData; }
}
