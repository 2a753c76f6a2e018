/*
 * Registry of the named applications of this server; an application is created the first time
 * its name is asked for.
 */
package com.lansadex.uiinfrastructure.web;

import java.util.concurrent.ConcurrentHashMap;

public class ApplicationManager
{
    private static final ApplicationManager s_instance = new ApplicationManager();

    private final ConcurrentHashMap<String, IApplication> m_applications = new ConcurrentHashMap<String, IApplication>();

    public static ApplicationManager GetInstance()
    {
        return s_instance;
    }

    public IApplication GetApplication(String _strName)
    {
        return GetApplication(_strName, null, null);
    }

    /** The two further arguments (portal name and version) are not needed to find an application. */
    public IApplication GetApplication(String _strName, String _strPortalName, String _strPortalVersion)
    {
        String strName = null == _strName ? "" : _strName;
        IApplication app = m_applications.get(strName);
        if (null == app)
        {
            m_applications.putIfAbsent(strName, new Application(strName));
            app = m_applications.get(strName);
        }
        return app;
    }

    private static class Application implements IApplication
    {
        private final String m_strName;
        private final ConcurrentHashMap<String, Object> m_attributes = new ConcurrentHashMap<String, Object>();

        Application(String _strName)
        {
            m_strName = _strName;
        }

        public String GetName()
        {
            return m_strName;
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
    }
}
