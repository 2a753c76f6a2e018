/*
 * Base for runner objects: construction binds the object to the runner application and a logging
 * component, after which subclasses reach the application, a component logger and a lazily fetched
 * proxy message set through the getters. Initialization runs once from the constructor, so the
 * logger is ready before any subclass constructor body runs.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.logging.IAppLoggingComponent;

//baseclass for runner objects that supports logging & message sets
public class PTRunnerObject
{
    public PTRunnerObject(IRunnerApplication application)
    {
        // Defaults the logging component to the application-wide one.
        this(application, AppLoggingComponent.LOGGER_APPLICATION);
    }
    
    public PTRunnerObject(IRunnerApplication application, IAppLoggingComponent strComponentName)
    {
        Init(application, strComponentName);
    }
    
    public void Init(IRunnerApplication application, IAppLoggingComponent strComponentName)
    {
        m_strComponentName = strComponentName;
        m_logger = null;
        m_proxyMessages = null;
        
        if (null == application)
            application = ApplicationService.getInstance();
        if (null == m_application)
        {
            m_application = application;
            m_logger = application.getLogger(strComponentName, this);
        }
    }
    
    public IRunnerApplication GetApplication()
    {
        return m_application;
    }
    
    public IAppLogger GetLogger()
    {
        return m_logger;
    }
    
    public IPTMessageSet GetMessageSet()
    {
        // Fetched on first use and cached; while the application has no i18n service the result
        // stays null and the lookup is retried on later calls.
        if (m_proxyMessages == null && GetApplication().getI18NService() != null)
            m_proxyMessages = GetApplication().getI18NService().getMessageSet(I18NMessageSets.PROXY_STRINGS); 
        
        return m_proxyMessages;
    }
    
    protected IRunnerApplication m_application;
    protected IAppLoggingComponent m_strComponentName;
    protected IAppLogger m_logger;
    private IPTMessageSet     m_proxyMessages;
    
}
