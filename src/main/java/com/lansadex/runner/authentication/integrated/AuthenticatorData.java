/*
 * Per-session storage that integrated authenticators keep for themselves: values live on the HTTP
 * session under a key made of the owner's class and the value's name.
 */
package com.lansadex.runner.authentication.integrated;

import javax.servlet.http.HttpSession;

public class AuthenticatorData
{
    protected HttpSession session;

    public AuthenticatorData(HttpSession session)
    {
        this.session = session;
    }

    public Object getAuthenticatorData(Object owner, String key)
    {
        return session.getAttribute(attributeName(owner, key));
    }

    public void setAuthenticatorData(Object owner, String key, Object value)
    {
        session.setAttribute(attributeName(owner, key), value);
    }

    protected String attributeName(Object owner, String key)
    {
        return "AuthenticatorData:" + owner.getClass().getName() + ":" + key;
    }
}
