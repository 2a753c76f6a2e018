/*
 * Holds the ordered list of login phases and the helpers those phases fetch through the singleton,
 * and it starts each request's walk through them. getNewInstance installs the singleton,
 * initialize fills the phase list and creates the managers and utilities, and invoke calls the
 * first phase. Each phase then calls getNextPhase on itself until one returns a code. Phases reach
 * back through getInstance for the application, the login state manager, the proxy session utility
 * and their own position for log messages. The phase list and the logger are static, so every
 * instance shares them, and getInstance returns null until getNewInstance has run.
 */
package com.lansadex.runner.sso.lifecycle;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.IAuthenticationService;
import com.lansadex.runner.authentication.IIntegratedAuthenticationHandler;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.sso.ExperienceUtility;
import com.lansadex.runner.sso.ILoginLifecycle;
import com.lansadex.runner.sso.ILoginStateManager;
import com.lansadex.runner.sso.IProxyHttpSessionDataUtility;
import com.lansadex.runner.sso.IProxyUserSession;
import com.lansadex.runner.sso.IProxyUserSessionManager;
import com.lansadex.runner.sso.ISSOConfig;
import com.lansadex.runner.sso.LoginDomainRedirectManager;
import com.lansadex.runner.sso.LoginStateManager;
import com.lansadex.runner.sso.RequestedResourceManager;
import com.lansadex.runner.sso.requeststate.IRequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.RequestLoginStateMachine;
import com.lansadex.runner.sso.requeststate.behaviors.ISSOBehaviorFactory;
import com.lansadex.runner.sso.requeststate.behaviors.impl.SSOBehaviorFactory;
import com.lansadex.runner.sso.user.ProxyUserLoginManager;
import com.lansadex.runner.sso.user.ProxyUserSessionChecker;
import com.lansadex.runner.sso.user.ProxyUserSessionManager;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.webcenter.pageletproducer.core.httputil.HttpRequestHeaderUtility;

// This is the main lifecycle class.

// The linked list "phases" holds the individual phase components.

// When a request comes in, each phase in the list, in order is "invoked" and
// returns a PTModuleReturnCode or invokes the next phase.

/**
 * Entry point into the login lifecycle, which runs the login phases in order.
 */
public class LoginLifecycle implements ILoginLifecycle {

	// The singleton instance.
	private volatile static LoginLifecycle singleton;

	/**
	 * Private, so instances come only from getNewInstance.
	 */
	private LoginLifecycle() {
	};

	/**
	 * Returns the stored instance as is, with no lazy creation, so it is null before
	 * getNewInstance.
	 */
	public static LoginLifecycle getInstance() {
		return singleton;
	}

	/**
	 * Each call replaces the singleton. The static phases list is not cleared here; initialize
	 * clears it before adding its phases.
	 */
	public static LoginLifecycle getNewInstance() {
		singleton = new LoginLifecycle();
		return singleton;
	}

	//
	// Member variables that count as instance data for the singleton instance.
	//

	// A list of references to the phase objects that allow the lifecycle to be
	// used.
	public final static LinkedList<ILoginPhase> phases = new LinkedList<ILoginPhase>();
	// The Core login lifecycle logger object.
	public static IAppLogger m_logger;
	// The SSO configuration.
	private ISSOConfig ssoConfig;
	/**
	 * The helper fields below stay null until initialize sets them.
	 */
	private ProxyUserSessionChecker sessionChecker = null;
	private IProxyHttpSessionDataUtility proxyHttpSessionDataUtility = null;
	private LoginDomainRedirectManager loginRedirectManager = null;
	private IRunnerApplication application = null;
	private ExperienceUtility experienceUtility = null;
	private LoginStateManager loginStateManager = null;
	private ProxyUserLoginManager proxyUserLoginManager = null;
	/**
	 * These redirect URLs are set only through their public setters; initialize leaves them null.
	 */
	private String spnegoRedirectUrl = null;
	private String oblixRedirectUrl = null;
	private String netegrityRedirectUrl = null;
	private HttpRequestHeaderUtility httpRequestHeaderUtility = null;
	private IProxyUserSessionManager proxyUserSessionManager = null;
	private RequestedResourceManager requestedResourceManager = null;
	private IIntegratedAuthenticationHandler integratedAuthenticationHandler = null;
	/**
	 * Public and also returned by getSSOBehaviorFactory. It stays null until the last step of
	 * initialize.
	 */
	public ISSOBehaviorFactory ssoBehaviorFactory = null;

	// This field is not used anywhere.
	private String sharedSecret = null;

	// The intentional declared order for the phases list must be maintained.

	// Sets up the phases and the helper objects used by the lifecycle.
	public void initialize(ISSOConfig ssoConfig, IRunnerApplication application) {

		// Set the application.
		setApplication(application);

		// invoke logs through this static logger, so initialize must run before invoke or the
		// first log call fails with a NullPointerException.
		m_logger = ssoConfig.getLogger(this);

		// Set the configuration object.
		setSsoConfig(ssoConfig);

		// Create the phase objects for the Need to Login Phase and the phases
		// that occur after this.

		phases.clear();
		phases.add(new NeedToLoginPhase(ssoConfig));
		// The positions are NeedToLogin 0, LockAndSetup 1, container authentication 2, pagelet
		// refresh 3 and anonymous 4. Each phase finds its successor by position, so every phase
		// placed after index 1 runs while the SSO session is locked.
		phases.add(new LockAndSetupSSOHttpSessionPhase(ssoConfig));
		phases.add(new AttemptContainerAuthenticationPhase());
		phases.add(new HandlePageletRefreshSecurityPhase(ssoConfig));
		phases.add(new AttemptAnonymousAuthenticationPhase(ssoConfig));
		// Here we can insert additional components that are mapped to
		// additional phases.

		// Get the experience utility object.
		setExperienceUtility(new ExperienceUtility());

		// Get the integrated authentication handler from the authentication
		// service.
		IAuthenticationService authenticationService = ssoConfig
				.getApplication().getAuthenticationService();
		// The handler is read once here and passed to both managers built next. A later call to
		// setIntegratedAuthenticationHandler does not change the reference those managers already
		// hold.
		setIntegratedAuthenticationHandler(authenticationService
				.getIntegratedAuthenticationHandler());

		// Create the login state and proxy user login managers.
		loginStateManager = new LoginStateManager(ssoConfig,
				getIntegratedAuthenticationHandler());
		proxyUserLoginManager = new ProxyUserLoginManager(ssoConfig,
				getIntegratedAuthenticationHandler());

		// The phase constructors take only ssoConfig, and phases fetch these helpers through
		// getInstance at request time, so the helpers need only exist before the first invoke.
		setSessionChecker(new ProxyUserSessionChecker(ssoConfig));
		setProxyHttpSessionDataUtility(new ProxyHttpSessionDataUtility());
		setLoginRedirectManager(new LoginDomainRedirectManager(ssoConfig));
		setHttpRequestHeaderUtility(new HttpRequestHeaderUtility());
		setProxyUserSessionManager(new ProxyUserSessionManager(ssoConfig));
		setRequestedResourceManager(new RequestedResourceManager(ssoConfig));
		// The behavior factory is created last, so getSSOBehaviorFactory returns null until
		// initialize completes.
		ssoBehaviorFactory = new SSOBehaviorFactory();
	}

	@Override
	public ISSOBehaviorFactory getSSOBehaviorFactory() {
		return ssoBehaviorFactory;
	}

	/**
	 * This static method is used to invoke the login lifecycle.
	 * 
	 * @param request
	 *            The HttpServletRequest - comes in directly from the container.
	 * @param response
	 *            The HttpServletResponse.
	 * @param intermoduleData
	 *            The data shared between the modules for this request.
	 * @return The return code of the phases, or null if lifecycle processing
	 *         failed.
	 */
	public static PTModuleReturnCode invoke(HttpServletRequest request,
			HttpServletResponse response, IIntermoduleData intermoduleData) {

		// Static, so it works on the static phases list and logger rather than on any instance
		// field.
		m_logger.Info("SSOLoginModule:LoginLifecyle:  Beginning lifecycle.");

		// Initialize result object.
		PTModuleReturnCode returnCode = null;

		// Creates the object describing this login request - incorporates a
		// state machine
		// that processes the request and manages its state during login.
		IRequestLoginStateMachine currentRequest = new RequestLoginStateMachine(
				request, intermoduleData);

		// Index the current SSO login request state manager in the intermodule
		// data for all to use.
		intermoduleData.setSSORequestState(currentRequest);
		// Outside the try, so calling invoke before initialize throws IndexOutOfBoundsException
		// from the empty list straight to the caller.
		ILoginPhase currentPhase = phases.get(0); // index 0 is the first phase of
											// the phases list

		try {

			// Invoke the first phase.
			returnCode = currentPhase.invokePhase(request, response,
					intermoduleData, currentRequest);

		} catch (Exception ex) {
			// Any exception from the phase chain is logged and returnCode stays null. A null
			// result therefore means either a failure or no decision.
			m_logger.Error(ex,
					"SSOLoginModule[LoginLifecycle]-General error during lifecycle processing.");
		}

		// logging-always.
		m_logger.Info("SSOLoginModule:LoginLifecyle:  ending lifecycle.");

		if (returnCode != null) {
			m_logger.Info("returnCode is=" + returnCode.toString());
		}

		// Read after the chain, so the logged user and level reflect any login the phases
		// performed.
		IProxyUserSession userSession = intermoduleData
				.getProxyUserSession(request);

		if (userSession != null) {
			m_logger.Info("Current user "+userSession.getUsername() +" with authentication level "+userSession.getAuthenticationLevel());
		}

		return returnCode;
	}

	/**
	 * This method is called by phase objects to retrieve the next phase object
	 * in the linked list used to determine the phase pipeline order.
	 * 
	 * @return The next phase object, or null if there is none.
	 * @param currentPhase
	 *            The current phase object whose next phase we wish to retrieve.
	 */
	public ILoginPhase getNextPhase(ILoginPhase currentPhase) {

		ILoginPhase result = null;
		// indexOf matches by equals. For a phase at index 4 in a list of 5, the test 5 < 5 fails
		// and null is returned. An absent phase gives -1, and the test 0 < size then returns the
		// first phase.
		int currentPhasePosition = phases.indexOf(currentPhase);

		if (currentPhasePosition + 1 < phases.size()) {
			result = phases.get(currentPhasePosition + 1);
		}

		return result;
	}

	/**
	 * Get the position of the specified phases.
	 * 
	 * @param currentPhase
	 *            The phase we are trying to determine the position of.
	 */
	public int getPhasePosition(ILoginPhase currentPhase) {
		// -1 for a null or absent phase. The phases shown use the result only in log messages.
		int result = -1;
		if (currentPhase != null)
			result = phases.indexOf(currentPhase);
		return result;
	}

	/**
	 * Private setters like this one are reached only from initialize.
	 */
	private void setSessionChecker(ProxyUserSessionChecker sessionChecker) {
		this.sessionChecker = sessionChecker;
	}

	public ProxyUserSessionChecker getSessionChecker() {
		return this.sessionChecker;
	}

	private void setProxyHttpSessionDataUtility(
			IProxyHttpSessionDataUtility proxyHttpSessionDataUtility) {
		this.proxyHttpSessionDataUtility = proxyHttpSessionDataUtility;
	}

	public IProxyHttpSessionDataUtility getProxyHttpSessionDataUtility() {
		return this.proxyHttpSessionDataUtility;
	}

	private void setLoginRedirectManager(
			LoginDomainRedirectManager loginRedirectManager) {
		this.loginRedirectManager = loginRedirectManager;
	}

	public LoginDomainRedirectManager getLoginRedirectManager() {
		return this.loginRedirectManager;
	}

	private void setApplication(IRunnerApplication application) {
		this.application = application;
	}

	public IRunnerApplication getApplication() {
		return this.application;
	}

	private void setExperienceUtility(ExperienceUtility experienceUtility) {
		this.experienceUtility = experienceUtility;
	}

	public ExperienceUtility getExperienceUtility() {
		return this.experienceUtility;
	}

	/**
	 * Accepts the concrete LoginStateManager, while the getter exposes it only as
	 * ILoginStateManager.
	 */
	public void setLoginStateManager(LoginStateManager loginStateManager) {
		this.loginStateManager = loginStateManager;
	}

	public ILoginStateManager getLoginStateManager() {
		return this.loginStateManager;
	}

	public void setProxyUserLoginManager(
			ProxyUserLoginManager proxyUserLoginManager) {
		this.proxyUserLoginManager = proxyUserLoginManager;
	}

	public ProxyUserLoginManager getProxyUserLoginManager() {
		return this.proxyUserLoginManager;
	}

	public void setSpnegoRedirectUrl(String spnegoRedirectUrl) {
		this.spnegoRedirectUrl = spnegoRedirectUrl;
	}

	public String getSpnegoRedirectUrl() {
		return this.spnegoRedirectUrl;
	}

	public void setOblixRedirectUrl(String oblixRedirectUrl) {
		this.oblixRedirectUrl = oblixRedirectUrl;
	}

	public String getOblixRedirectUrl() {
		return this.oblixRedirectUrl;
	}

	public void setNetegrityRedirectUrl(String netegrityRedirectUrl) {
		this.netegrityRedirectUrl = netegrityRedirectUrl;
	}

	public String getNetegrityRedirectUrl() {
		return this.netegrityRedirectUrl;
	}

	public void setHttpRequestHeaderUtility(
			HttpRequestHeaderUtility httpRequestHeaderUtility) {
		this.httpRequestHeaderUtility = httpRequestHeaderUtility;
	}

	public HttpRequestHeaderUtility getHttpRequestHeaderUtility() {
		return this.httpRequestHeaderUtility;
	}

	private void setProxyUserSessionManager(
			IProxyUserSessionManager proxyUserSessionManager) {
		this.proxyUserSessionManager = proxyUserSessionManager;
	}

	public IProxyUserSessionManager getProxyUserSessionManager() {
		return this.proxyUserSessionManager;
	}

	public void setRequestedResourceManager(
			RequestedResourceManager requestedResourceManager) {
		this.requestedResourceManager = requestedResourceManager;
	}

	public RequestedResourceManager getRequestedResourceManager() {
		return this.requestedResourceManager;
	}

	/**
	 * @param integratedAuthenticationHandler
	 *            the integratedAuthenticationHandler to set
	 */
	public void setIntegratedAuthenticationHandler(
			IIntegratedAuthenticationHandler integratedAuthenticationHandler) {
		this.integratedAuthenticationHandler = integratedAuthenticationHandler;
	}

	/**
	 * @return the integratedAuthenticationHandler
	 */
	public IIntegratedAuthenticationHandler getIntegratedAuthenticationHandler() {
		return integratedAuthenticationHandler;
	}

	public void setSsoConfig(ISSOConfig ssoConfig) {
		this.ssoConfig = ssoConfig;
	}

	@Override
	public ISSOConfig getSsoConfig() {
		return ssoConfig;
	}
}
