/*
 * Wraps one HttpSession and keeps a user's SSO state in that session's attributes under fixed
 * keys, so every wrapper built over the same HttpSession sees the same state. The proxy user
 * session is not stored under its own key; it is stored in ProxyHttpSessionData through
 * ProxyHttpSessionDataUtility, which must already exist when it is set. A ReentrantLock kept in
 * the session lets callers serialize SSO work for one user by pairing lock with unlock.
 * resetEntireSSOState clears login state, user sessions, requested level and original destination
 * together.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.impl.core.RunnerAssert;
import com.lansadex.runner.impl.httputil.URLNormalizer;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IRunnerResource;

import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpSession;

public class SSOHttpSession implements ISSOHttpSession {
	
    public final static String LOGIN_STATE_KEY = "SSO_LOGIN_STATE_KEY";
    private final static String SESSION_LOCK_KEY = "SSO_SESSION_LOCK_KEY"; 
    private final static String ORIGINAL_REQUESTED_RESOURCE_KEY = "ORIGINAL_REQUESTED_RESOURCE_KEY";
    private final static String ORIGINAL_REQUESTED_URL_FROM_REDIRECT = "ORIGINAL_REQUESTED_URL_FROM_REDIRECT";
	private final static String PROXY_USER_SESSION_DURING_INTERACTIVE_ATTRIBUTE_NAME = "PROXY_USER_SESSION_DURING_INTERACTIVE_ATTRIBUTE_NAME";
	private final static String REQUESTED_AUTHENTICATION_LEVEL = "REQUESTED_AUTHENTICATION_LEVEL";
	
	//the linked http session
	protected HttpSession httpSession = null;
	protected IRunnerApplication application = null;
	protected IAppLogger logger = null;
	
	protected IProxyHttpSessionDataUtility proxyHttpSessionDataUtil = null;
	
	/**
	 * Both arguments are checked for null before any field is set, so a constructed instance
	 * always has a session and a logger.
	 */
	public SSOHttpSession(final IRunnerApplication applicationParam, final HttpSession session){
        RunnerAssert.assertNotNullParameter("PTApplication", applicationParam);
        RunnerAssert.assertNotNullParameter("HttpSession", session);
		
		httpSession = session;
		application = applicationParam;
        logger = applicationParam.getLogger(AppLoggingComponent.LOGGER_SSO, this);
        
        proxyHttpSessionDataUtil = new ProxyHttpSessionDataUtility();
	}
	
	@Override
	public void resetEntireSSOState(){
		logger.Debug("Resetting SSO state in ResetEntireSSOState " + getHttpSessionIDLogMessage());
		setLoginState(null);
		setUserSession(null);
        setUserSessionWhileAttemptingInteractive(null, null);
		setRequestedAuthenticationLevel(-1);
        setOriginalRequestedResource(null);
        setOriginalRequestedURLFromLoginRedirect(null);
	}
    
    public void resetOriginalRequestedResourceInfo(){
        setOriginalRequestedResource(null);
        setOriginalRequestedURLFromLoginRedirect(null);
    }
	
	/**
	 * Creating the lock inside synchronized(httpSession) makes sure that two threads going through
	 * this session object cannot each store a different lock and then lock different objects.
	 */
	public ReentrantLock getSSOSessionLock() {
		synchronized(httpSession) {
			ReentrantLock ssoSessionLock = (ReentrantLock)httpSession.getAttribute(SESSION_LOCK_KEY);

			if(ssoSessionLock == null) {
				ssoSessionLock = new ReentrantLock();
				httpSession.setAttribute(SESSION_LOCK_KEY, ssoSessionLock);
				
			}
			
			return ssoSessionLock;
		}
	}
	

	/**
	 * Blocks until the per-session lock is free; the same thread may lock again, but each lock
	 * needs its own unlock.
	 */
	public void lock() {
		ReentrantLock ssoSessionLock = getSSOSessionLock();
		ssoSessionLock.lock();
		logger.Debug("Locked SSOHttpSession" + getHttpSessionIDLogMessage());
	}

	/**
	 * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
	 * lock, so call this only after lock on the same thread, usually in a finally block.
	 */
	public void unlock() {
		ReentrantLock ssoSessionLock = getSSOSessionLock();
		ssoSessionLock.unlock();
		logger.Debug("Unlocked SSOHttpSession" + getHttpSessionIDLogMessage());
	}
    
    @Override
    public IRunnerResource getOriginalRequestedResource(){
        return (IRunnerResource)httpSession.getAttribute(ORIGINAL_REQUESTED_RESOURCE_KEY);
    }

    @Override
    public void setOriginalRequestedResource(IRunnerResource originalRequestedResource){
        httpSession.setAttribute(ORIGINAL_REQUESTED_RESOURCE_KEY, originalRequestedResource);
    }

    @Override
    public String getOriginalRequestedURLFromLoginRedirect(){
        return (String)httpSession.getAttribute(ORIGINAL_REQUESTED_URL_FROM_REDIRECT);
    }

    @Override
    public void setOriginalRequestedURLFromLoginRedirect(String originalRequestedURL){
        logger.Debug("Set the original requested URL from login redirect to: "  +originalRequestedURL);
        httpSession.setAttribute(ORIGINAL_REQUESTED_URL_FROM_REDIRECT, originalRequestedURL == null ? null : URLNormalizer.canonicalizeUrl(originalRequestedURL));
    }

    public void logUserSessionDebugMessage(final IProxyUserSession userSession, final String additionalInfoMessage){
        // Skips the work when debug is off; a null session is logged with the username null.
        if(logger.IsDebugEnabled()){
            String username = null;
            if(userSession != null){
                username = userSession.getUsername();
            }
            logger.Debug("Set a proxy user session on the HttpSession " +additionalInfoMessage +" for user: " +username +getHttpSessionIDLogMessage());
        }
    }
    
    public void setUserSession(IProxyUserSession userSession){
        // The user session lives inside ProxyHttpSessionData, so that data must already be in the
        // session; otherwise this throws ILLEGAL_STATE_SSO, even when clearing with null.
        if(proxyHttpSessionDataUtil.getProxyHttpSessionData(httpSession) == null){
            throw new RunnerException(RunnerErrorCode.ILLEGAL_STATE_SSO,
                "A user session was created but the HttpSession was missing ProxyHttpSessionData. " +
                "The SSOLoginModule should have created this already.");
        }
        proxyHttpSessionDataUtil.setProxyUserSession(httpSession, userSession);
        logUserSessionDebugMessage(userSession, "");
    }

    @Override
    public IProxyUserSession getUserSession(){
        return proxyHttpSessionDataUtil.getProxyUserSession(httpSession);
    }
	
    /**
     * Kept under its own attribute, apart from the main user session; ssoParameter is not used.
     */
    @Override
    public void setUserSessionWhileAttemptingInteractive(
            IProxyUserSession userSession,
            ISSORequestResponseParameter ssoParameter){
        httpSession.setAttribute(PROXY_USER_SESSION_DURING_INTERACTIVE_ATTRIBUTE_NAME, userSession);
        logUserSessionDebugMessage(userSession, PROXY_USER_SESSION_DURING_INTERACTIVE_ATTRIBUTE_NAME);
    }

    @Override
    public IProxyUserSession getUserSessionWhileAttemptingInteractive(){
        return (IProxyUserSession)httpSession.getAttribute(PROXY_USER_SESSION_DURING_INTERACTIVE_ATTRIBUTE_NAME);
    }	
	
    @Override
    public int getRequestedAuthenticationLevel() {
    	// Unboxes the stored Integer, so the attribute must have been set first (a reset stores
    	// -1); if it was never set, this throws a NullPointerException.
    	return ((Integer)httpSession.getAttribute(REQUESTED_AUTHENTICATION_LEVEL)).intValue();
    }
    
    @Override
    public void setRequestedAuthenticationLevel(int _nRequestedAuthenticationLevel) {
    	httpSession.setAttribute(REQUESTED_AUTHENTICATION_LEVEL, new Integer(_nRequestedAuthenticationLevel));
    }
    
    @Override
    public LoginState getLoginState() {
    	return (LoginState)httpSession.getAttribute(LOGIN_STATE_KEY);
    }
    
    public void safeLogStateChange(final String newState){
        // Catches any exception while building the message, so a failure in logging can never make
        // setLoginState fail.
        if (logger.IsDebugEnabled()) {
        	try{
                //Don't fail this operation
                IProxyUserSession userSession = getUserSession();
	            String username = null;
	            if(userSession != null){
	                username = userSession.getUsername();
	            }
                logger.Debug("Set SSO login state: " +newState+ " for user: "+username+getHttpSessionIDLogMessage());
        	}catch(Exception anyException){
        		logger.Debug(anyException, "Failed to issue SetLoginState debug messages.");
        	}
        }
    	
    }

    @Override
    public void setLoginState(LoginState loginState) {
    	// Under the servlet API, storing null removes the attribute; only a non-null state is
    	// logged.
    	httpSession.setAttribute(LOGIN_STATE_KEY, loginState);
		if(loginState != null){
            safeLogStateChange(loginState.toString());
		}
    }

	@Override
	public String getHttpSessionIDLogMessage(){
		return " HttpSession.getId: " +httpSession.getId();
	}	
}
