/*
 * The proxy's data on one HTTP session: the user session and the session preferences;
 * impl.sso.ProxyHttpSessionData implements it.
 */
package com.lansadex.runner.sso;

public interface IProxyHttpSessionData
{
    IProxyUserSession getProxyUserSession();

    void setProxyUserSession(IProxyUserSession proxyUserSession);

    ISessionPrefs getSessionPrefs();
}
