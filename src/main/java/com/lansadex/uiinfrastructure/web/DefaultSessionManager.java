/*
 * The session manager SessionManagerFactory keeps in the HTTP session under its key; attributes
 * live in the manager itself.
 */
package com.lansadex.uiinfrastructure.web;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultSessionManager implements ISessionManager, Serializable
{
    private static final long serialVersionUID = 1L;

    private final String m_strKey;
    private final ConcurrentHashMap<String, Object> m_attributes = new ConcurrentHashMap<String, Object>();
    private volatile boolean m_bNewSession = true;
    private volatile boolean m_bAbandoned = false;

    public DefaultSessionManager(String _strKey)
    {
        m_strKey = _strKey;
    }

    public String GetKey()
    {
        return m_strKey;
    }

    public Object GetAttribute(String _strKey)
    {
        return m_attributes.get(_strKey);
    }

    public void SetAttribute(String _strKey, Object _value)
    {
        if (null == _value)
            m_attributes.remove(_strKey);
        else
            m_attributes.put(_strKey, _value);
    }

    public boolean IsNewSession()
    {
        return m_bNewSession;
    }

    public void SetNewSession(boolean _bNew)
    {
        m_bNewSession = _bNew;
    }

    public boolean IsAbandoned()
    {
        return m_bAbandoned;
    }

    public void Abandon()
    {
        m_bAbandoned = true;
    }
}
