/*
 * Reads and writes the proxy's data on the HTTP session; impl.core.ProxyHttpSessionDataUtility
 * implements it.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface IProxyHttpSessionDataUtility
{
    void attemptCreateProxyHttpSessionData(HttpServletRequest req, IRunnerApplication app);

    void setProxyHttpSessionData(HttpSession session, IProxyHttpSessionData sessionData);

    IProxyHttpSessionData getProxyHttpSessionData(HttpSession session);

    IProxyHttpSessionData getProxyHttpSessionData(HttpServletRequest req);

    IProxyUserSession getProxyUserSession(HttpServletRequest req);

    IProxyUserSession getProxyUserSession(HttpSession session);

    void setProxyUserSession(HttpSession session, IProxyUserSession userSession);

    void setProxyUserSession(HttpServletRequest req, IProxyUserSession userSession);

    ISessionPrefs getSessionPrefs(HttpServletRequest req);
}
