/*
 * Keeps one proxy data object per HTTP session under a fixed attribute name and reads the proxy
 * user session and session preferences through it. attemptCreateProxyHttpSessionData is the only
 * place that creates that data; the user-session setter and the prefs getter only act on data
 * already there, so a session without it yields null from the getters and ignores the setter.
 * Request-based overloads delegate through req.getSession(), which under the servlet API creates a
 * session when the request has none.
 */
package com.lansadex.runner.impl.core;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.impl.sso.ProxyHttpSessionData;
import com.lansadex.runner.sso.IProxyHttpSessionData;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.ISessionPrefs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ProxyHttpSessionDataUtility implements IProxyHttpSessionDataUtility
{

    public ProxyHttpSessionDataUtility() 
    {
    }
    
    /**
     * Creates and stores new data only when the session has none, so repeated calls keep the first
     * object and whatever user session it already holds.
     */
    public void attemptCreateProxyHttpSessionData(HttpServletRequest req, 
                                                  IRunnerApplication app)
    {
        IProxyHttpSessionData sessionData = getProxyHttpSessionData(req);

        if (sessionData == null)
        {
            // try to create and associate the data with the session
            sessionData = new ProxyHttpSessionData(app);
            
            setProxyHttpSessionData(req, sessionData);
        }
    }
    
    protected void setProxyHttpSessionData(HttpServletRequest req, 
                                           IProxyHttpSessionData sessionData)
    {
        HttpSession session = req.getSession();
                
        // Replaces any data already stored under the attribute name.
        session.setAttribute(HTTPSESSION_DATA_ATTRIBUTE_NAME, sessionData);
    }
    
    
    public void setProxyHttpSessionData(HttpSession session, 
                                        IProxyHttpSessionData sessionData)
    {
        // may be Null
        if (session != null)
        {           
            session.setAttribute(HTTPSESSION_DATA_ATTRIBUTE_NAME, sessionData);
        }
    }
    

    public IProxyHttpSessionData getProxyHttpSessionData(HttpSession session) 
    {                     
        // A null session fails here with a RunnerException carrying NULL_REQUIRED_OBJECT rather
        // than a NullPointerException below.
        RunnerAssert.assertNotNull(RunnerErrorCode.NULL_REQUIRED_OBJECT, 
                "Http session required to retrieve ProxyHttpSessionData object.", session);      
        
        // may be null
        IProxyHttpSessionData sessionData = (IProxyHttpSessionData) session.getAttribute(HTTPSESSION_DATA_ATTRIBUTE_NAME);
        
        return sessionData;
    }
    
    
    public IProxyHttpSessionData getProxyHttpSessionData(HttpServletRequest req) 
    {
        return getProxyHttpSessionData(req.getSession());
    }
    

    public IProxyUserSession getProxyUserSession(HttpServletRequest req)
    {
        return getProxyUserSession(req.getSession());
    }
    
    
    public IProxyUserSession getProxyUserSession(HttpSession session)
    {         
        IProxyUserSession userSession = null;
        
        // Null when the session holds no proxy data yet, in which case null is returned without
        // creating any.
        IProxyHttpSessionData sessionData = getProxyHttpSessionData(session);
        
        if (sessionData != null)
            userSession = sessionData.getProxyUserSession();
        
        // may be null
        return userSession;             
    }
    
    
    public void setProxyUserSession(HttpSession session, IProxyUserSession userSession) 
    {
        // may be null
        if (session != null)
        {
            // With no proxy data stored, the user session is dropped; callers must run
            // attemptCreateProxyHttpSessionData first for the value to be kept.
            IProxyHttpSessionData sessionData = (IProxyHttpSessionData) session.getAttribute(HTTPSESSION_DATA_ATTRIBUTE_NAME);
            
            if (sessionData != null)
                sessionData.setProxyUserSession(userSession);
        }
        //
        // do not set new session data in this method; session and http session data
        // lifetimes should be 1-1 i.e. a new session automatically creates new http
        // session data and vice versa
        //
    }
    
    
    public void setProxyUserSession(HttpServletRequest req, IProxyUserSession userSession)
    {
        setProxyUserSession(req.getSession(), userSession);
    }
    
    
    public ISessionPrefs getSessionPrefs(HttpServletRequest req)
    {
        ISessionPrefs sessionPrefs = null;
        
        HttpSession session = req.getSession();
        
        if (session != null)
        {
            // Looks the data up again through the request, which returns the same session obtained
            // above.
            IProxyHttpSessionData sessionData = getProxyHttpSessionData(req);
            
            if (sessionData != null)
                sessionPrefs = sessionData.getSessionPrefs();
            
            //
            // do not create new session data in this method; session/session prefs
            // and http session data have 1-1 correspondences
            //
        }
        
        // may be null
        return sessionPrefs;
    }
      
    /**
     * Attribute key shared by every read and write in this class; any other code storing under
     * this key must store an IProxyHttpSessionData.
     */
    public final static String HTTPSESSION_DATA_ATTRIBUTE_NAME = "com.lansadex.runner.impl.core.HTTPSESSION_DATA_ATTRIBUTE_NAME";
}
