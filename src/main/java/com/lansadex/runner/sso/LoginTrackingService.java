/*
 * Keeps an in-memory, per-username record of which users are logged in and when their login
 * expires, for the SSO layer. setLoggedIn registers the user in the tracking map, creates an empty
 * HttpSession set and a property map holding the expiry and session prefs. validateSessionTimeout,
 * isLoggedIn and the SPNEGO and cookie-replication helpers read that state back. setLoggedOut and
 * its callers (session removal, domain logout, timeout, doUltimateLogout) clear it again. All
 * shared state is held in concurrent maps keyed by username, so users with the same username share
 * one entry.
 */
package com.lansadex.runner.sso;

import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.experience.IExperienceDefinition;
import com.lansadex.runner.impl.sso.SessionPrefs;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.lifecycle.LoginLifecycle;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LoginTrackingService implements ILoginTrackingService {

    public static final String LOG_MESSAGE_PREFIX = "LoginTrackingService: ";

    protected IRunnerApplication application = null;
    protected IAppLogger logger = null;
    /*
     * Tracks the currently logged in users, keyed by username.
     */
    public LoginTrackingMap trackingMap = null;

    /**
     * Experience ids of interstitials each user has completed; the lists are synchronized so
     * concurrent adds and contains checks on one user's list don't interleave.
     */
    public Map<String, List<Integer>> interstitialTrackingMap = new ConcurrentHashMap<String, List<Integer>>();

    /**
     * Domains each user is logged into; logoutUserFromDomain logs the user out universally once
     * this set becomes empty or is absent.
     */
    public Map<String, HashSet<String>> userToLoggedInCrossDomainMap = new ConcurrentHashMap<String, HashSet<String>>();
    
    /**
     * HttpSessions currently bound to each user; setLoggedIn creates the empty set, and when the
     * last session is removed the user is logged out.
     */
    public Map<String, CopyOnWriteArraySet<HttpSession>> userToActiveHttpSession = new ConcurrentHashMap<String, CopyOnWriteArraySet<HttpSession>>(); 
    
    /**
     * Maps a username to an authenticator name; here it is only read and cleared.
     */
    public Map<String, String > usernameJustLoggedInByAuthenticatorSet = new ConcurrentHashMap<String, String>();
    
    /**
     * Per-user properties keyed by the string constants below (expiry as a Long of epoch millis,
     * SessionPrefs, SPNEGO overrides, replication expiry); the entry survives logout in trimmed
     * form.
     */
    public Map<String,ConcurrentHashMap<String,Object>> userPropertyMap = new ConcurrentHashMap<String, ConcurrentHashMap<String,Object>>();
    
    public static final String SESSION_EXPIRATION_DATE = "SESSION_EXPIRATION_DATE";
    
    public static final String APPLICATION_SESSION_PREFS = "APPLICATION_SESSION_PREFS";
    
    public static final String PORTAL_REMEMBER_ME_SESSION_REPLICATION_EXPIRATION_DATE = "PORTAL_REMEMBER_ME_SESSION_REPLICATION_EXPIRATION_DATE";
    
    static final public String MOST_RECENT_CSS_IDENTITY_WITH_SPNEGO_CREDENTIALS = "MOST_RECENT_CSS_IDENTITY_WITH_SPNEGO_CREDENTIALS";
    
	static final public String CSS_IDENTITY_STORE_TIME_STAMP = "CSS_IDENTITY_STORE_TIME_STAMP";
	
	static final public String SPNEGO_USERNAME_OVERRIDE = "SPNEGO_USERNAME_OVERRIDE";
	static final public String SPNEGO_PASSWORD_OVERRIDE = "SPNEGO_PASSWORD_OVERRIDE";

    /**
     * Guards logDebug so the instance can run without a logger; set to true by every constructor
     * that assigns one.
     */
    private boolean loggingAvailable = false;

    protected static final String REMOVE_USER_LOGINMAP = "LoginTrackingMap::remove:Removing this user from the login map=";

    protected static final String USER_NOT_FOUND_LOGINMAP = "No user was found in the login map";
    protected static final String USER_FOUND_LOGINMAP = "This user was found in the login map: ";
    protected static final String IGNORED_NULL_USER = "Ignored attempt to set logged in for null user session.";
    protected static final String IGNORED_ANONYMOUS_USER = "Ignored attempt to set logged in for the anonymous user.";
    protected static final String SET_LOGGED_IN = "Set logged in for: ";
    
    protected static final String NO_EXPIRATION_ERROR = "User session exists, but does not contain an expiration date.  This is an invalid state!";

    protected static final String SESSION_STILL_VALID = "User session is still valid on LoginTrackingService (session has not expired).  Session is valid until ";
    protected static final String SESSION_HAS_EXPIRED = "User session was NOT valid on LoginTrackingService (session has expired at ";
    protected static final String SESSION_HAS_EXPIRED_FRAG1 = ").  User=";
    protected static final String SESSION_HAS_EXPIRED_FRAG2 = "'s session has expired.";
    
    protected static final String IGNORED_NULL_USER_LOGOUT = "Ignored attempt to set logged out for null user session.";
    protected static final String IGNORED_ANONYMOUS_USER_LOGOUT = "Ignored attempt to set logged out for the anonymous user.";
    protected static final String SET_LOGGED_OUT = "Set logged out for: ";
    
    protected static final String IGNORE_NULL_IPROXYSESSION = "Ignoring, null parameter IProxyUserSession passed in";
    protected static final String IGNORE_NULL_HTTPSESSION = "Ignoring attempt to add a null httpSession to this IProxyUserSession=";

    /**
     * Basic map wrapper to add logging capabilities.
     */
    protected class LoginTrackingMap {
        /*
         * Map keys are the username, and the value is a map of accessed resources.
         */
        protected Map<String, Map<IRunnerResource, Boolean>> loginMap = new ConcurrentHashMap<String, Map<IRunnerResource, Boolean>>();

        /**
         * Only the first put for a username creates an entry (an empty per-user resource map);
         * later calls leave it untouched, and the analytics hook fires only on that first
         * insertion.
         */
        public void put(IProxyUserSession userSession, IRunnerResource resourceAccessed) {
            if (userSession == null) {
                return;
            }

            String username = userSession.getUsername();
            // Existence is checked by username, so two sessions with the same username count as
            // one logged-in user.
            if (!loginMap.containsKey(username) || (loginMap.get(username) == null)) {
                loginMap.put(userSession.getUsername(), new ConcurrentHashMap<IRunnerResource, Boolean>());

                if (ApplicationService.getInstance().isAnalyticsEnabled()) {
                    sendAnalyticsUserProfileEvent(userSession);
                }
            }
        }

        /**
         * Unlike put, this has no null check and dereferences userSession directly.
         */
        public void remove(IProxyUserSession userSession) {
            loginMap.remove(userSession.getUsername());
            logDebug(REMOVE_USER_LOGINMAP, userSession.getUsername());
        }

        /**
         * Presence of the username key alone decides login state; the inner resource map is not
         * consulted.
         */
        public boolean containsKey(IProxyUserSession userSession) {
            String username = userSession.getUsername();
            if (!loginMap.containsKey(username)) {
                logDebug(USER_NOT_FOUND_LOGINMAP);
                return false;
            }
            logDebug(USER_FOUND_LOGINMAP, userSession.getUsername());
            return true;
        }

        /**
         * Print out who is logged in
         */
        @Deprecated
        public void printAllLoggedInUsers(IProxyUserSession userSession) {
             logDebug("--Contents in loginTrackingMap");
             for (String username : loginMap.keySet()) {
             logDebug("User logged in: ", username);
             }
        }

        /**
         * Counts distinct usernames, which is what getNumberOfLoggedInUsers reports.
         */
        public int numberOfKeys() {
            return loginMap.size();
        }
    }

    /**
     * Uses the supplied application, with the SSO logger component, instead of the
     * ApplicationService singleton used by the no-argument constructor.
     */
    public LoginTrackingService(IRunnerApplication applicationParam) {
        application = applicationParam;
        logger = application.getLogger(AppLoggingComponent.LOGGER_SSO, this);
        loggingAvailable = true;
        trackingMap = new LoginTrackingMap();
        logDebug("Building new LoginTrackingService");
    }

    public LoginTrackingService() {
        application = ApplicationService.getInstance();
        logger = application.getLogger(AppLoggingComponent.LOGGER_SSO, this);
        loggingAvailable = true;
        trackingMap = new LoginTrackingMap();
        logDebug("Building new LoginTrackingService");
    }

    /**
     * Constructor meant to disable logging; it throws when logging is enabled.
     * 
     * @param loggingEnabled
     * @throws Exception
     */
    public LoginTrackingService(boolean loggingEnabled) throws Exception {
        // The fields are set only when logging is disabled; otherwise the exception that follows
        // is thrown, so no instance is returned.
        if (!loggingEnabled) {
            application = null;
            logger = null;
            loggingAvailable = false;
            trackingMap = new LoginTrackingMap();
        } else {
            throw new Exception("only use this constructor if you want to disable logging");
        }
    }

    /**
     * Joins the tokens, each followed by one space, so logDebug(SET_LOGGED_IN, "bob") logs
     * "LoginTrackingService: Set logged in for:  bob " with a double space; nothing is built when
     * debug is off or no logger exists.
     */
    protected void logDebug(String... messageToken) {
        if (loggingAvailable && logger.IsDebugEnabled()) {
            StringBuilder message = new StringBuilder();
            for (String currentToken : messageToken) {
                message.append(currentToken).append(" ");
            }
            logger.Debug(LOG_MESSAGE_PREFIX + message);
        }
    }

    /**
     * Null and anonymous sessions are never tracked, which is why isLoggedIn treats anonymous
     * users separately.
     */
    @Override
    public void setLoggedIn(IProxyUserSession userSession, IRunnerResource resourceAccessed,
            boolean nonSessionLinkedCookieEnabled) {
        if (userSession == null) {
            logDebug(IGNORED_NULL_USER);
            return;
        }

        if (userSession.isAnonymous()) {
            logDebug(IGNORED_ANONYMOUS_USER);
            return;
        }

        logDebug(SET_LOGGED_IN, userSession.getUsername());
        
        // Must run before any HttpSession is attached: addHttpSessionToUser relies on the set
        // created just below and logs the user out if it is missing.
        trackingMap.put(userSession, resourceAccessed);
        
        
        // Only creates the set when absent, so sessions already attached by an earlier login of
        // the same user are kept.
        userToActiveHttpSession.putIfAbsent(userSession.getUsername(), new CopyOnWriteArraySet<HttpSession>());
        
        
        Date now = new Date();
        long currentTime = now.getTime();
        // Converts the configured seconds to milliseconds; for example 1800 seconds gives
        // 1,800,000 ms, so a login at epoch time T expires at T + 1,800,000.
        long sessionLength = 1000 * LoginLifecycle.getInstance().getSsoConfig()
                .getPersistentCookieDurationBeforeTimeoutInSeconds();
        long sessionExpTime = currentTime + sessionLength;

        String username = userSession.getUsername();

        ConcurrentHashMap<String, Object> userProperties = userPropertyMap.get(username);

        // An existing entry keeps its SessionPrefs; only the expiry is refreshed, and only when
        // nonSessionLinkedCookieEnabled is true.
        if (userProperties != null) {
        	if(nonSessionLinkedCookieEnabled)
        		userProperties.put(SESSION_EXPIRATION_DATE, sessionExpTime);
        }
        else {
            ConcurrentHashMap<String, Object> newUserProperties = new ConcurrentHashMap<String, Object>();
            if(nonSessionLinkedCookieEnabled)
            	newUserProperties.put(SESSION_EXPIRATION_DATE, sessionExpTime);
            // New users always get a fresh SessionPrefs, even when no expiry is stored, so
            // getApplicationSessionPrefsOfGivenUser finds prefs right after the first login.
            SessionPrefs appSessionPrefsOfThisUser = new SessionPrefs();
            newUserProperties.put(LoginTrackingService.APPLICATION_SESSION_PREFS, appSessionPrefsOfThisUser);
            userPropertyMap.put(username, newUserProperties);
            logDebug("New session expr time: " + new Date(sessionExpTime).toString());
        }


    }
    
    
    /**
     * Returns the application session prefs stored for the given user in the user property map,
     * or null when no properties exist for that user.
     */
    public ISessionPrefs getApplicationSessionPrefsOfGivenUser(String username)
    {
    	ISessionPrefs result = null;
    	ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
    	if(userProperties!=null)
    	{
    		result = (ISessionPrefs)(userProperties.get(LoginTrackingService.APPLICATION_SESSION_PREFS));
    	}
    	return result;
    }
    
    /**
     * @param _username
     * @param _sessionPrefs
     * @return true when session preferenes for given user was set successfully, false otherwise
     */
    public boolean setApplicationSessionPrefsForUser(String _username, ISessionPrefs _sessionPrefs)
    {
    	// Only updates users that already have a property map; no map is created here, so calling
    	// this before setLoggedIn returns false.
    	boolean result = false;
    	ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(_username);
    	if(userProperties!=null)
    	{
    		userProperties.put(LoginTrackingService.APPLICATION_SESSION_PREFS, _sessionPrefs);
    		result = true;
    	}
    	
    	return result;
    }

    /**
     * @param userSession
     * @return true if user did NOT time out; false if the user is NOT logged in or timed out
     */
    @Override
    public boolean validateSessionTimeout(IProxyUserSession userSession) {

        // Only users with a stored expiry can pass; a missing property map or a missing
        // SESSION_EXPIRATION_DATE both count as not logged in.
        if (userSession == null) {
            return false;
        }

        String username = userSession.getUsername();
        ConcurrentHashMap<String, Object> userProperties = userPropertyMap.get(username);

        if (userProperties != null) {

            // The expiry is stored only when setLoggedIn ran with nonSessionLinkedCookieEnabled,
            // or after doUltimateLogout, so other logins reach the error branch below.
            Long sessionExpFoundOnMap = (Long) userProperties.get(SESSION_EXPIRATION_DATE);
            if (sessionExpFoundOnMap == null) {
                logDebug(NO_EXPIRATION_ERROR);
                return false;
            }

            Date MapExpTime = new Date((long) sessionExpFoundOnMap);
            Date now = new Date();
            

            logger.Info("Found Expr Date " + MapExpTime.toString());
            logger.Info("Current Date is: " + now.toString());

            // A strict after check: an expiry equal to the current millisecond already counts as
            // expired.
            if (MapExpTime.after(now)) {
                logDebug(SESSION_STILL_VALID, MapExpTime.toString());
                return true;
            }
            else {
                // An expired user is also logged out here, so one failed check removes the
                // tracking, interstitial and HttpSession entries for that username.
                logDebug(SESSION_HAS_EXPIRED, MapExpTime.toString(), SESSION_HAS_EXPIRED_FRAG1, username,
                        SESSION_HAS_EXPIRED_FRAG2);
                //also log user out as a means of cleaning 
                setLoggedOut(userSession);
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Clears every per-user structure except the cross-domain map and the authenticator map; the
     * property map is trimmed rather than removed.
     */
    @Override
    public void setLoggedOut(IProxyUserSession userSession) {
        if (userSession == null) {
            logDebug(IGNORED_NULL_USER_LOGOUT);
            return;
        }

        if (userSession.isAnonymous()) {
            logDebug(IGNORED_ANONYMOUS_USER_LOGOUT);
            return;
        }

        logDebug(SET_LOGGED_OUT, userSession.getUsername());
        // After this removal isLoggedIn returns false for the username, no matter how many
        // HttpSessions were still attached.
        trackingMap.remove(userSession);
        interstitialTrackingMap.remove(userSession.getUsername());
        userToActiveHttpSession.remove(userSession.getUsername());

        // Runs last so the expiry survives logout and later validateSessionTimeout calls still
        // compare against it.
        cleanupUserProperties(userSession);

    }

    /**
     * Replaces the user's property map with a new one that holds only the expiry, if there was
     * one. Prefs, SPNEGO overrides and the replication date are dropped, but an entry for the
     * username always remains afterwards, even when none existed before.
     */
    public void cleanupUserProperties(IProxyUserSession userSession) {
        // Get the session expiration time from the userPropertyMap and clean up the map
        ConcurrentHashMap<String, Object> userProperties = userPropertyMap.get(userSession.getUsername());
        ConcurrentHashMap<String, Object> newUserProperties = null;
        Long sessionExpFoundOnMap = null;

        if (userProperties != null) {
            sessionExpFoundOnMap = (Long) userProperties.get(SESSION_EXPIRATION_DATE);
        }

        newUserProperties = new ConcurrentHashMap<String, Object>();

        if (sessionExpFoundOnMap != null) {
            newUserProperties.put(SESSION_EXPIRATION_DATE, sessionExpFoundOnMap);
        }
        userPropertyMap.put(userSession.getUsername(), newUserProperties);
    }

    /**
     * The order matters: the current session is invalidated first, then every tracked session, and
     * only then is the tracking state cleared.
     */
    @Override
    public void doUserLogout(IProxyUserSession userSession, HttpServletRequest request) {
        
    	HttpSession httpSession = request.getSession();
        //invalidate the current http session
        httpSession.invalidate();
        
        
        //invalidate all other active sessions for this user; the current one is already invalidated
        CopyOnWriteArraySet<HttpSession> activeSessions = userToActiveHttpSession.get(userSession.getUsername());
        if (activeSessions != null)
            activeSessions.remove(httpSession);
        invalidateAllActiveSessionsForUser(userSession);
        
        //do the logout
        doUltimateLogout(userSession, request);

    }

    /**
     * Expects a user who already has a property map: the map read below is used after setLoggedOut
     * without a null check.
     */
    public void doUltimateLogout(IProxyUserSession userSession, HttpServletRequest httpRequest) {

        if (userSession == null) {
            logDebug(IGNORED_NULL_USER_LOGOUT);
            return;
        }


        // First, clean up the LoginTracking service as usual
        setLoggedOut(userSession);

        // Read after setLoggedOut, so the map written back below is the trimmed one that
        // cleanupUserProperties installs.
        ConcurrentHashMap<String, Object> userProperties = userPropertyMap.get(userSession.getUsername());

        // set loggoutTime;
        Date now = new Date();
        // Setting the expiry 5 seconds in the past makes any later validateSessionTimeout for this
        // username return false until setLoggedIn stores a new expiry.
        long sessionExpTime = now.getTime() - 5000;
        Date sessExpDate = new Date(sessionExpTime);
        logger.Debug("Expr date " + sessExpDate.toString());
        userProperties.put(SESSION_EXPIRATION_DATE, sessionExpTime);
        userPropertyMap.put(userSession.getUsername(), userProperties);
        // On the servlet API getSession() returns the current session or creates one; after
        // doUserLogout has already invalidated the old session, this invalidates the newly created
        // one.
        if (httpRequest != null) {
            httpRequest.getSession().invalidate();
        }
        logger.Info("Logging out user " + userSession.getUsername());
    }

    /**
     * Anonymous users always count as logged in; everyone else must have an entry in the tracking
     * map.
     */
    @Override
    public boolean isLoggedIn(IProxyUserSession userSession) {
        if (userSession.isAnonymous())
            return true;

        return trackingMap.containsKey(userSession);
    }

    /**
     * Creates the per-user list lazily and re-reads it from the map after the put. Duplicate ids
     * are skipped, so each experience appears at most once.
     */
    @Override
    public void setInterstitialCompleted(IProxyUserSession userSession, IExperienceDefinition completedExperience) {
        List<Integer> completedInterstitials = interstitialTrackingMap.get(userSession.getUsername());

        if (completedInterstitials == null) {
            interstitialTrackingMap.putIfAbsent(userSession.getUsername(),
                    Collections.synchronizedList(new LinkedList<Integer>()));
            completedInterstitials = interstitialTrackingMap.get(userSession.getUsername());
        }

        // Ids are compared by Integer equality, both here and in getInterstitialCompleted.
        Integer id = new Integer(completedExperience.getId());
        if (!completedInterstitials.contains(id))
            completedInterstitials.add(id);
    }

    /**
     * Returns false for users who have no list, including everyone after setLoggedOut removes
     * their entry.
     */
    @Override
    public boolean getInterstitialCompleted(IProxyUserSession userSession, IExperienceDefinition experience) {
        List<Integer> completedInterstitials = interstitialTrackingMap.get(userSession.getUsername());
        if (completedInterstitials != null) {
            if (completedInterstitials.contains(new Integer(experience.getId())))
                return true;
        }

        return false;
    }

    public List<IRunnerResource> getResourcesAccessed(IProxyUserSession userSession) {
        throw new RunnerException(RunnerErrorCode.GENERIC, "This method is not implemented.");
    }

    
    public void logHashSetContents(HashSet<String> _hashSet)
    {
    	for (String i: _hashSet)
        	logDebug("Logged into domain=",i);
    }
    
    /**
     * Removes one domain from the user's set; a user with no domain set, or whose set becomes
     * empty, is logged out completely.
     */
    @Deprecated
    public void logoutUserFromDomain(IProxyUserSession userSession, String domain )
    {
    	String username = userSession.getUsername();
    	HashSet<String> loggedInDomains = userToLoggedInCrossDomainMap.get(username);
    	
    	if (loggedInDomains == null)
    	{
    		//we weren't coming from a domain at all!?
    		logDebug("Attempted to log a user out of a domain which was not logged in to.  User=",username," Domain=",domain);
    		logDebug("USER=",username," is no longer logged in to any domains.  Logging this user out universally.");
    		setLoggedOut(userSession);
    		return;
    	}
    	else
    	{
    		
    		// HashSet.remove reports whether the domain was present; both outcomes fall through to
    		// the emptiness check below.
    		if(loggedInDomains.remove(domain))
    		{
    			logDebug("Successfully logged USER=",username," out of DOMAIN=",domain);
    		}
    		else
    		{
    			logDebug("Attempted to log a user out of a domain which was not logged in to.  User=",username," Domain=",domain);
    		}
    		
    		
    		
    		if (loggedInDomains.isEmpty())
        	{
        		logDebug("USER=",username," is no longer logged in to any domains.  Logging this user out universally.");
        		setLoggedOut(userSession);
        	}
    		
    	}
    }

	/**
	 * Removes the username's entry from the authenticator map; an absent key is a no-op.
	 */
	public void clearUserAuthPairFromMap(String username) {
		usernameJustLoggedInByAuthenticatorSet.remove(username);
	}
	
	public String getAuthenticatorNameWhichLastLoggedInUser(String username)
	{
		return usernameJustLoggedInByAuthenticatorSet.get(username);
	}
	
	/**
	 * Silently ignores null arguments. For a user with no session set (setLoggedIn not yet called,
	 * or already logged out) it logs the user out instead of attaching the session.
	 */
	public void addHttpSessionToUser(HttpSession session, IProxyUserSession userSession )
	{
		if(userSession == null)
		{
			logDebug(IGNORE_NULL_IPROXYSESSION);
			return;
		}
		
		if(session == null)
		{
			logDebug(IGNORE_NULL_HTTPSESSION,userSession.getUsername());
			return;
		}
			
		String username = userSession.getUsername();
		//TODO: Consider wrapping httpsession to add an onDestroy method that takes care of this call
		CopyOnWriteArraySet<HttpSession> activeSessions=userToActiveHttpSession.get(username);
		
		// if, for some reason, active sessions are null (shouldn't ever happen) then we are going to attempt a logout to get the
		//system back in a proper state.
		if(activeSessions==null)
			setLoggedOut(userSession);
		else
			activeSessions.add(session);	
		
	}
	
	/**
	 * Removing the last HttpSession, or finding no set at all, logs the user out, so login state
	 * follows the lifetime of the user's sessions.
	 */
	public void removeHttpSessionFromUser(HttpSession session, IProxyUserSession userSession)
	{
		
		if(session==null)
		{
			logDebug("Ignoring, parameter HttpSession was null");
			return;
		}
		if(userSession==null)
		{
			logDebug("Ignoring, parameter IProxyUserSession was null");
			return;
		}
		
		String username = userSession.getUsername();
		CopyOnWriteArraySet<HttpSession> activeSessions=userToActiveHttpSession.get(username);
		if(activeSessions==null)
			setLoggedOut(userSession);
		else
		{
			activeSessions.remove(session);
			if(activeSessions.isEmpty())
			{
				setLoggedOut(userSession);
			}
		}

	}
	
	/**
	 * Invalidates the sessions but leaves them in the set; doUserLogout's later setLoggedOut call
	 * discards the whole set.
	 */
	public void invalidateAllActiveSessionsForUser(IProxyUserSession userSession)
	{
		String username = userSession.getUsername();
		CopyOnWriteArraySet<HttpSession> activeSessions=userToActiveHttpSession.get(username);
		if(activeSessions==null)
			logDebug("USER=",username," has no active HttpSessions to invalidate");
		else
		{
			int counter = 0;
			// CopyOnWriteArraySet iterates over a snapshot, so removals made while the loop runs
			// don't disturb it.
			for (HttpSession curSession : activeSessions)
			{
				curSession.invalidate();
				counter++;
			}
			logDebug("Invalidated ",Integer.toString(counter), " active HttpSessions for USER=",username);

		}
	}
	
	/**
	 * Counts distinct usernames in the tracking map; anonymous users are never counted.
	 */
	public int getNumberOfLoggedInUsers()
	{
		return trackingMap.numberOfKeys();
	}
	
	/**
	 * Returns true when no replication expiry is stored or it is at or before now; users without a
	 * property map never need replication.
	 */
	public boolean userNeedsToReplicateCookiesToPortal(String username)
	{
		boolean result = true;
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
		if(null == userProperties)
			return false;
		else
		{
			// Reads a boxed value; when userHasReplicatedCookieToPortal never set it, replication
			// is needed.
			Long replicationExpr = (Long) userProperties.get(PORTAL_REMEMBER_ME_SESSION_REPLICATION_EXPIRATION_DATE);
			if (replicationExpr == null)
				return result;
			
            Date MapExpTime = new Date((long) replicationExpr);
            Date now = new Date();
            

            logDebug("Found Expr Date " + MapExpTime.toString());
            logDebug("Current Date is: " + now.toString());

            // Not yet expired means replication was done recently enough, so false is returned.
            if (MapExpTime.after(now)) //it hasn't expired so we do not need to replicate the cookies yet
                return false;
            else
            { 
            	return result;
            }
		}
			
	}
	
	/**
	 * Sets the next replication deadline to now plus extension milliseconds; for example,
	 * extension 600000 pushes it ten minutes ahead. Users without a property map are skipped.
	 */
	public void userHasReplicatedCookieToPortal(String username, long extension)
	{
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
		if(null != userProperties)
		{
	        Date now = new Date();
	        long newExprTime = now.getTime() + extension;
	        userProperties.put(PORTAL_REMEMBER_ME_SESSION_REPLICATION_EXPIRATION_DATE, newExprTime);
            userPropertyMap.put(username, userProperties);
		} 			
	}
	
	/**
	 * Only stores the value for users with a property map; after logout the trimmed map still
	 * exists, so storing then succeeds.
	 */
	@Override
	public void storeSpnegoPassword(String username, String password)
	{
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
		if(null != userProperties)
		{
			userProperties.put(SPNEGO_PASSWORD_OVERRIDE, password);
			userPropertyMap.put(username, userProperties);
		}
		else
		{
			logDebug("FAILED to store SPNEGO PASSWORD: no user properties were found.");
		}
	}
	
	
	/**
	 * Returns null both when the user has no property map and when no password was stored.
	 */
	public String getSpnegoPassword(String username)
	{
		if(null == username)
		{
			logDebug("FAILED to get spnego password: username was null");
			return null;
		}
		
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
		
		if(null != userProperties)
		{
			return (String)userProperties.get(SPNEGO_PASSWORD_OVERRIDE);
		}
		else
		{
			logDebug("FAILED to get spnego password: no user properties were found.  User may have been logged out of Ensemble");
			return null;
		}
	}
	
	
	
	/**
	 * Keyed by the runner username; the SPNEGO name is stored as a value and is not a key.
	 */
	@Override
	public void storeSpnegoUsername(String runnerUsername, String spnegoUsername)
	{
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(runnerUsername);
		if(null != userProperties)
		{
			userProperties.put(SPNEGO_USERNAME_OVERRIDE, spnegoUsername);
			userPropertyMap.put(runnerUsername, userProperties);
		}
		else
		{
			logDebug("FAILED to store SPNEGO USERNAME OVERRIDE: no user properties were found.");
		}
	}
	
	
	/**
	 * Returns null both when the user has no property map and when no override was stored.
	 */
	public String getSpnegoUsername(String username)
	{
		if(null == username)
		{
			logDebug("FAILED to get SPNEGO_USERNAME_OVERRIDE: username was null");
			return null;
		}
		
		ConcurrentHashMap<String,Object> userProperties = userPropertyMap.get(username);
		
		if(null != userProperties)
		{
			return (String)userProperties.get(SPNEGO_USERNAME_OVERRIDE);
		}
		else
		{
			logDebug("FAILED to get SPNEGO_USERNAME_OVERRIDE: no user properties were found.  User may have been logged out of Ensemble");
			return null;
		}
	}
	
    private void sendAnalyticsUserProfileEvent(IProxyUserSession userSession) {
    }

}
