/*
 * Learns when an HTTP session ends: Bind stores this listener in the session, and when the session
 * is invalidated (or times out) the session's manager is marked as abandoned.
 */
package com.lansadex.uiinfrastructure.web;

import java.io.Serializable;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionListener implements HttpSessionBindingListener, Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String SESSION_KEY = "SESSION_LISTENER_KEY";
    private static final SessionListener s_instance = new SessionListener();

    public static SessionListener GetSessionListener()
    {
        return s_instance;
    }

    public void Bind(HttpSession _session)
    {
        if (null == _session.getAttribute(SESSION_KEY))
            _session.setAttribute(SESSION_KEY, this);
    }

    public void valueBound(HttpSessionBindingEvent _event)
    {
    }

    public void valueUnbound(HttpSessionBindingEvent _event)
    {
        try
        {
            SessionManagerFactory.GetSessionManager(_event.getSession()).Abandon();
        }
        catch (IllegalStateException e)
        {
            // the session is already invalidated and its manager gone with it
        }
    }
}
