/*
 * Holds the single-sign-on settings for one runner application. The constructor stores the
 * application and gets an SSO-component logger through getLogger, then calls init. init builds a
 * new SSOConfigData and copies the shared key, cookie timeouts, portal cookie replication
 * settings, access levels and WCI token callout settings out of it, logging each value. The four
 * redirect and validation flags keep their declared default of true, because no method here
 * assigns them; init only reports them. Timeouts are stored in seconds and converted on the way
 * out. Any load failure is logged and rethrown as a RunnerException, so the constructor throws
 * too.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;

import javax.servlet.http.HttpServletRequest;

public class SSOConfig implements ISSOConfig {
	protected IRunnerApplication ourApp = null;
    protected SSOConfigData ssoConfigData = null;
    protected IAppLogger logger = null;
    protected SSOLogUtility logUtil = null;

    //Valid values: true, false
    protected boolean loginRedirectFlag = true;

    //validate the request IP address against the SSO cookie IP address;
    //Valid values: true, false
    protected boolean validateIPAddressOnRecreateFromCookieFlag = true;

    //per request validation; check that the requests IP address matches the SSO user session IP address;
    //Valid values: true, false
    protected boolean perRequestUserSessionIPAddressValidationFlag = true;

    //per request validation of the SSO cookie;
    //Valid values: true, false
    protected boolean perRequestSSOCookieValidationFlag = true;

    //Duration of inactivity in seconds after which the session times out.
	protected int sessionDurationBeforeTimeoutInSeconds = 0;
	
	//see sessionDurationBeforeTimeoutInSeconds
    private int persistentCookieDurationBeforeTimeoutInSeconds = 0;

    /**
     * Set only by init from getSharedSecretKey and read only through getSharedKey; unlike the
     * other loaded values, init does not log it.
     */
    private String sharedKey = null;
    private String portalCookieReplicationUrl = null;
    private int portalCookieReplicationTimeout;
    /**
     * These defaults of 10 and 1 hold only until init replaces them with the configured access
     * levels.
     */
    private int portalAccessLevel = SSOConfigData.PORTAL_ACCESSLEVEL;
    private int applicationServerDelegatedAuthenticationAccessLevel = SSOConfigData.APPSERVER_ACCESSLEVEL;
    private boolean portalCookieReplicationEnabled = false;
    
    //Support for WCI tokens
    private boolean bIsWCITokenRESTCalloutEnabled = false;
    private String WCITokenRESTCalloutURL = null;
    
	/**
	 * The order of steps matters: getLogger dereferences ourApp, so ourApp must be set first, and
	 * init logs on its first line, so logger must exist before init runs; logUtil is needed later
	 * by getLogMessageForHttpSessionID.
	 */
	public SSOConfig(IRunnerApplication applicationParam){
		ourApp = applicationParam;
		logger = getLogger(this);
		logUtil = new SSOLogUtility();
		init(ourApp);
	}

	/**
	 * Public, so it can be called again to reload; each call builds a fresh SSOConfigData and
	 * overwrites every loaded field, but the boolean flags are not touched.
	 */
	public void init(IRunnerApplication application){
		
        logger.Info("Started SSO initialization.");

        try{
        	//Load data from the configuration source
		    ssoConfigData = new SSOConfigData(application);
    
        	sharedKey = ssoConfigData.getSharedSecretKey();
		    sessionDurationBeforeTimeoutInSeconds = ssoConfigData.getSessionLinkedCookieTimeoutValue();
		    persistentCookieDurationBeforeTimeoutInSeconds = ssoConfigData.getPersistedCookieTimeoutValue();
            
		    logger.Debug( "Cookie Timeout Value={0}", sessionDurationBeforeTimeoutInSeconds );
		    logger.Debug( "Persisted Cookie Timeout Value={0}", persistentCookieDurationBeforeTimeoutInSeconds );
	
		   
            // These lines report the current defaults of three flags; the per-request SSO cookie
            // validation flag is not reported.
            logger.Info( "Issue login redirects: "  +loginRedirectFlag);
            logger.Info( "Validate request IP address against SSO cookie IP address on every request: "  +validateIPAddressOnRecreateFromCookieFlag );
            logger.Info( "Validate request IP address against SSO user session on every request: "  +perRequestUserSessionIPAddressValidationFlag );
            
            setPortalCookieReplicationUrl(ssoConfigData.getPortalCookieReplicationUrl());
            setPortalCookieReplicationTimeout(ssoConfigData.getPortalCookieReplicationTimeout());
            setPortalAccessLevel(ssoConfigData.getPortalCookieAccessLevel());
            setApplicationServerDelegatedAuthenticationAccessLevel(ssoConfigData.getApplicationServerDelegatedAuthenticationAccessLevel());
            setPortalCookieReplicationEnabled(ssoConfigData.getPortalCookieReplicationEnabled());
            logger.Info("portalCookieReplicationUrl={0}", getPortalCookieReplicationUrl() );
            logger.Info("portalCookieReplicationTimeout={0}", getPortalCookieReplicationTimeout() );
            logger.Info("portalAccessLevel={0}", getPortalAccessLevel() );
            logger.Info("applicationServerDelegatedAuthenticationAccessLevel={0}", getApplicationServerDelegatedAuthenticationAccessLevel() );
            logger.Info("portalCookieReplicationEnabled={0}", isPortalCookieReplicationEnabled() );
            
            //Support for WCI tokens
            setWCITokenRESTCalloutEnabled(ssoConfigData.isWCITokenRESTCalloutEnabled());
            logger.Info("WCI Token REST Callout Enabled ={0}", isWCITokenRESTCalloutEnabled() );
            
            setWCITokenRESTCalloutURL(ssoConfigData.getWCITokenRESTCalloutURL());
            logger.Info("WCI Token REST Callout URL ={0}", getWCITokenRESTCalloutURL() );
            
            logger.Info("Completed SSO initialization.");
        }
        catch(Exception anyException){
            String message = "Failed SSO initialization: " +anyException.getMessage();
            logger.Error(anyException, message);
            throw new RunnerException(RunnerErrorCode.INITIALIZATION_FAILURE, message, anyException);
        }
    }
	
	@Override
	public IRunnerApplication getApplication(){
		return ourApp;
	}

    /**
     * Whether login domain redirection is enabled.
     */
    @Override
    public boolean isLoginDomainRedirectEnabled(){
        return loginRedirectFlag;
    }

    public boolean isPerRequestSSOCookieValidationEnabled(){
        return perRequestSSOCookieValidationFlag;
    }

    @Override
    public boolean isIPAddressValidationOnRecreateFromSSOCookieEnabled(){
        return validateIPAddressOnRecreateFromCookieFlag;
    }

    @Override
    public boolean isPerRequestUserSessionIPAddressValidationEnabled(){
        return perRequestUserSessionIPAddressValidationFlag;
    }
	
    /**
     * Synchronized on this instance; each call asks the application for a logger of the SSO
     * component keyed to the given caller rather than reusing the logger field.
     */
    @Override
    public synchronized IAppLogger getLogger(Object callingClass){
		return ourApp.getLogger(AppLoggingComponent.LOGGER_SSO, callingClass);
	}
    
    @Override
    public String getLogMessageForHttpSessionID(ISSORequestResponseParameter ssoParameter){
    	return getLogMessageForHttpSessionID(ssoParameter.getRequest(), ssoParameter.getSSOHttpSession());
    }
    
    /**
     * A null SSO session is allowed: the user passed to logUtil is then null.
     */
    @Override
    public String getLogMessageForHttpSessionID(HttpServletRequest request, ISSOHttpSession ssoHttpSession){
        IProxyUserSession user = null;
        if(ssoHttpSession != null){
        	user = ssoHttpSession.getUserSession();
        }
    	return logUtil.getLogMessageForHttpSessionID(request, user);
    }

    /**
     * Fixed at 1 whatever the configuration says.
     */
    @Override
    public int getSecureAuthenticationLevel(){
    	return 1;
    }
    
    /**
     * Return the value for the setting of the MAX-AGE of the Set-Cookie response header.
     * For information on the MAX-AGE response header, read RFC2109
     *
     * The login redirect original requested URL cookie expires after 5 minutes.
     */
    public int getMaxAgeLoginRedirectOriginalDestCookie(){
    	// 300 seconds is 5 × 60, the five minutes the comment above describes.
    	return SSOConfigData.LOGIN_REDIRECT_COOKIE_MAXAGE_DEFAULT;
    }
    /**
     * Return the value for the setting of the MAX-AGE of the Set-Cookie response header.
     * For information on the MAX-AGE response header, read RFC2109
     *
     * The SSO cookie expires after the session duration before timeout.
     */
    @Override
    public int getMaxAgeSSOCookie(){
    	// Returns the same seconds value as the session timeout, so a configured 1800 gives a
    	// Max-Age of 1800.
    	return sessionDurationBeforeTimeoutInSeconds;
    }
	
    //Duration of inactivity in milliseconds after which the session times out.
    @Override
    public long getSessionDurationBeforeTimeout(){
    	// Multiplying by 1000L makes the product a long, so a timeout of 3,000,000 seconds gives
    	// 3,000,000,000 ms instead of overflowing an int; 1800 seconds gives 1,800,000 ms.
    	return sessionDurationBeforeTimeoutInSeconds * 1000L; 
    }
    
    /**
     * init assigns the field directly, so a value set here is replaced on the next init call.
     */
    public void setPersistentCookieDurationBeforeTimeoutInSeconds(
			int persistentCookieDurationBeforeTimeoutInSeconds) {
		this.persistentCookieDurationBeforeTimeoutInSeconds = persistentCookieDurationBeforeTimeoutInSeconds;
	}

	@Override
	public int getPersistentCookieDurationBeforeTimeoutInSeconds() {
		return persistentCookieDurationBeforeTimeoutInSeconds;
	}

	public String getSharedKey() {
		return sharedKey;
	}

	public void setPortalCookieReplicationUrl(String portalCookieReplicationUrl) {
		this.portalCookieReplicationUrl = portalCookieReplicationUrl;
	}

	public String getPortalCookieReplicationUrl() {
		return portalCookieReplicationUrl;
	}

	public void setPortalCookieReplicationTimeout(
			int portalCookieReplicationTimeout) {
		this.portalCookieReplicationTimeout = portalCookieReplicationTimeout;
	}

	public int getPortalCookieReplicationTimeout() {
		return portalCookieReplicationTimeout;
	}

	public void setPortalAccessLevel(int portalAccessLevel) {
		this.portalAccessLevel = portalAccessLevel;
	}

	public int getPortalAccessLevel() {
		return portalAccessLevel;
	}

	public void setApplicationServerDelegatedAuthenticationAccessLevel(
			int applicationServerDelegatedAuthenticationAccessLevel) {
		this.applicationServerDelegatedAuthenticationAccessLevel = applicationServerDelegatedAuthenticationAccessLevel;
	}

	@Override
	public int getApplicationServerDelegatedAuthenticationAccessLevel() {
		return applicationServerDelegatedAuthenticationAccessLevel;
	}

	public void setPortalCookieReplicationEnabled(
			boolean portalCookieReplicationEnabled) {
		this.portalCookieReplicationEnabled = portalCookieReplicationEnabled;
	}

	public boolean isPortalCookieReplicationEnabled() {
		return portalCookieReplicationEnabled;
	}

	/**
	 * Only init calls this setter here, with the value read from SSOConfigData.
	 */
	public void setWCITokenRESTCalloutEnabled(boolean enable)
	{
		bIsWCITokenRESTCalloutEnabled = enable;
	}
	@Override
	public boolean isWCITokenRESTCalloutEnabled()
	{
		return 	bIsWCITokenRESTCalloutEnabled ;
	}

	public void setWCITokenRESTCalloutURL(String sURL)
	{
			WCITokenRESTCalloutURL = sURL;
	}
	@Override
	public String getWCITokenRESTCalloutURL()
	{
		return WCITokenRESTCalloutURL;
	}
}
