/*
 * Keeps one session manager per HTTP session, stored as a session attribute under a fixed key, and
 * creates it on first use. Both GetSessionManager overloads, one for a servlet HttpSession and one
 * for an XPSession, check the attribute, lock on the session object and check again, so concurrent
 * requests in one session share a single manager; SetSessionManager replaces the stored manager
 * under the same lock.
 */
package com.lansadex.uiinfrastructure.web;

import com.lansadex.openfoundation.web.XPSession;

import javax.servlet.http.HttpSession;

/**
 * SessionManager工厂构造类
 */
public class SessionManagerFactory {

    /**
     * The same key serves as the attribute name and as the name given to each new
     * DefaultSessionManager.
     */
    private static final String SESSION_KEY = "SESSION_MANAGER_KEY";

    /**
     * 获取HttpSession的SessionManager
     * 
     * @param session
     *            需要获取SessionManager的HttpSession
     * @return 具有对应Session信息的SessionManager
     */
    public static ISessionManager GetSessionManager(HttpSession session)
    {
        ISessionManager sessionMgr = (ISessionManager) session.getAttribute(SESSION_KEY);

        if (sessionMgr == null) {
            // Re-reading inside the lock lets a thread that waited here use the manager the first
            // thread stored instead of replacing it.
            synchronized (session) {
                sessionMgr = (ISessionManager) session.getAttribute(SESSION_KEY);
                if (sessionMgr == null) {
                    sessionMgr = new DefaultSessionManager(SESSION_KEY);
                    session.setAttribute(SESSION_KEY, sessionMgr);
                    return sessionMgr;
                }
            }
        }
        // Only reached for a manager that was already stored; a freshly created one returns above
        // without this call.
        sessionMgr.SetNewSession(false);

        return sessionMgr;
    }

    /**
     * 获取XPSession的SessionManager
     * 
     * @param session
     *            需要获取SessionManager的XPSession
     * @return 具有对应Session信息的SessionManager
     */
    public static ISessionManager GetSessionManager(XPSession session)
    {
        ISessionManager sessionMgr = (ISessionManager) session.GetAttribute(SESSION_KEY);

        if (sessionMgr == null) {
            synchronized (session) {
                sessionMgr = (ISessionManager) session.GetAttribute(SESSION_KEY);
                if (sessionMgr == null) {
                    sessionMgr = new DefaultSessionManager(SESSION_KEY);
                    session.SetAttribute(SESSION_KEY, sessionMgr);
                    return sessionMgr;
                }
            }
        }
        sessionMgr.SetNewSession(false);

        return sessionMgr;
    }

    /**
     * 设置SessionManager
     * 
     * @param session
     *            需要设置SessionManager的XPSession
     * @param sessionMgr
     *            具体设置的SessionManager
     * @return 旧的SessionManager
     */
    public static ISessionManager SetSessionManager(XPSession session, ISessionManager sessionMgr)
    {
        // A null manager is ignored and nothing is stored; otherwise the previous manager, or null
        // if there was none, is returned.
        if (sessionMgr == null) {
            return null;
        }
        ISessionManager oldSessionMgr = null;

        synchronized (session) {
            oldSessionMgr = (ISessionManager) session.GetAttribute(SESSION_KEY);
            session.SetAttribute(SESSION_KEY, sessionMgr);
        }

        return oldSessionMgr;
    }

}
