package com.lansadex.runner.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.authentication.RunnerIdentity;
import com.lansadex.runner.authorization.AuthorizationModule;
import com.lansadex.runner.exceptions.RunnerErrorCode;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.impl.core.ProxyHttpSessionDataUtility;
import com.lansadex.runner.impl.servlet.PageProtectedByContainerDelegatedAuthentication;
import com.lansadex.runner.impl.servlet.RunnerHttpSessionListener;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.sso.SSOTestSupport.Browser;
import com.lansadex.runner.sso.SSOTestSupport.Response;
import com.lansadex.runner.sso.interactive.InteractiveAuthenticationActionUtility;
import com.lansadex.runner.sso.lifecycle.AttemptToRestoreSessionPhase;
import com.lansadex.runner.sso.logintoken.LoginTokenProcessorFactory;
import com.lansadex.runner.sso.user.ProxyUserSessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Module 30 driven as the dispatcher drives it: resource mapping has run, then USER_AUTHENTICATION (or ERROR_REPORTING). */
public class SSOLoginModuleTest {
	static final String BASE = "http://proxy.example.com/app";
	static final IRunnerResource LOGIN = SSOTestSupport.resource("login_resource", 0, true, true);
	static final IRunnerResource OPEN = SSOTestSupport.resource("open", 0, true, false);
	static final IRunnerResource SECURE = SSOTestSupport.resource("secure", 1, false, false);
	static final Map<Integer, IRunnerResource> PAGELETS = new HashMap<>();
	static IRunnerApplication app;
	static SSOLoginModule module;

	@BeforeClass
	public static void startModule() {
		PAGELETS.put(7, SECURE);
		app = SSOTestSupport.installApp(LOGIN, PAGELETS);
		module = new SSOLoginModule();
		module.init(app);
	}

	static PTRunnerProcessingStageID stage;

	static Response get(Browser browser, String url, IRunnerResource resource) {
		HttpServletRequest request = browser.get(url);
		IIntermoduleData imd = app.getIntermoduleData(request);
		imd.setCurrentRequestedResource(resource);
		imd.setOriginalRequestedResource(resource);
		Response response = new Response();
		stage = module.invokeProcessingStage(PTRunnerProcessingStageID.USER_AUTHENTICATION, request, response.servlet);
		browser.take(response);
		return response;
	}

	static IProxyUserSession user(Browser browser) {
		return browser.session == null || browser.invalidated ? null : new ProxyHttpSessionDataUtility().getProxyUserSession(browser.session);
	}

	/** Logs a browser in as the given user through the container round trip; answers the return response. */
	static Response containerLogin(Browser browser, String user, String url) throws Exception {
		Response redirect = get(browser, url, SECURE);   // no session yet: off to the container login
		assertEquals(PTRunnerProcessingStageID.DONE, stage);
		assertEquals(302, redirect.status);
		assertEquals("/app/authenticateWithApplicationServer?redirect_url=" + url, redirect.headers.get("Location"));
		browser.user = user;
		Response container = new Response();
		HttpServletRequest atContainer = browser.get(redirect.headers.get("Location"));
		new PageProtectedByContainerDelegatedAuthentication() {
			void call() throws Exception {
				service(atContainer, container.servlet);
			}
		}.call();
		assertEquals(302, container.status);
		String back = container.headers.get("Location");
		assertEquals(url + "&container_sso_status=found_token", back);
		return get(browser, back, SECURE);
	}

	@Test
	public void anonymousResourceAndLoginResourceGetAnonymousSessionAndSSOCookie() {
		for (IRunnerResource resource : new IRunnerResource[] { OPEN, LOGIN }) {
			Browser browser = new Browser("10.0.0.1");
			Response response = get(browser, BASE + "/r/" + resource.getName() + "/index.html", resource);
			assertEquals(PTRunnerProcessingStageID.USER_AUTHENTICATION, stage);
			assertEquals(200, response.status);
			Cookie cookie = response.cookie(ProxyUserSessionManager.SSO_COOKIE_NAME);
			assertNotNull(cookie);
			assertEquals(user(browser).getSSOCookieValue(), cookie.getValue());
			assertTrue(user(browser).isAnonymous());
			assertEquals(0, user(browser).getAuthenticationLevel());
			// The next request passes the session checks without a new login or cookie.
			response = get(browser, BASE + "/r/" + resource.getName() + "/next.html", resource);
			assertEquals(PTRunnerProcessingStageID.USER_AUTHENTICATION, stage);
			assertNull(response.cookie(ProxyUserSessionManager.SSO_COOKIE_NAME));
		}
	}

	@Test
	public void containerLoginRoundTripCreatesLevelOneSessionAndServesTheResource() throws Exception {
		Browser browser = new Browser("10.0.0.3");
		Response back = containerLogin(browser, "alice", BASE + "/r/secure/page.html?a=1");
		assertEquals(PTRunnerProcessingStageID.USER_AUTHENTICATION, stage);
		assertEquals("alice", user(browser).getUsername());
		assertEquals(1, user(browser).getAuthenticationLevel());
		assertNotNull(back.cookie(ProxyUserSessionManager.SSO_COOKIE_NAME));
		assertTrue(app.getLoginTrackingService().isLoggedIn(user(browser)));
		// Later requests carry only the session (BASIC credentials go to the protected page alone).
		browser.user = null;
		Response again = get(browser, BASE + "/r/secure/other.html", SECURE);
		assertEquals(PTRunnerProcessingStageID.USER_AUTHENTICATION, stage);
		assertEquals(200, again.status);
	}

	@Test
	public void containerPageWithoutRedirectUrlOrPrincipal() throws Exception {
		Browser browser = new Browser("10.0.0.4");
		Response nothing = new Response();
		Response noPrincipal = new Response();
		new PageProtectedByContainerDelegatedAuthentication() {
			void call() throws Exception {
				service(browser.get(BASE + "/authenticateWithApplicationServer"), nothing.servlet);
				service(browser.get(BASE + "/authenticateWithApplicationServer?redirect_url=" + BASE + "/r/secure/x"), noPrincipal.servlet);
			}
		}.call();
		assertEquals(200, nothing.status);
		assertTrue(nothing.body.toString().contains("Nothing to do"));
		assertTrue(noPrincipal.body.toString().contains("An error occurred"));
		assertNull(noPrincipal.headers.get("Location"));
	}

	@Test
	public void sessionFromAnotherAddressIsInvalidatedAndLoginStartsAgain() throws Exception {
		Browser browser = new Browser("10.0.0.5");
		containerLogin(browser, "bob", BASE + "/r/secure/page.html?a=1");
		browser.user = null;
		Object stolen = browser.session;
		browser.remoteAddr = "10.9.9.9";
		Response response = get(browser, BASE + "/r/secure/page.html", SECURE);
		assertEquals(302, response.status);
		assertTrue(response.headers.get("Location").startsWith("/app/authenticateWithApplicationServer?"));
		assertTrue(browser.session != stolen);
		assertNull(user(browser));
	}

	@Test
	public void untrackedTimedOutOrTooLowSessionsAreNotServed() throws Exception {
		// Too low: an anonymous session asking for a level-1 resource.
		Browser anonymous = new Browser("10.0.0.6");
		get(anonymous, BASE + "/r/open/index.html", OPEN);
		assertEquals(302, get(anonymous, BASE + "/r/secure/page.html", SECURE).status);
		// Untracked: the login tracking service no longer knows the user.
		Browser carol = new Browser("10.0.0.7");
		containerLogin(carol, "carol", BASE + "/r/secure/page.html?a=1");
		carol.user = null;
		app.getLoginTrackingService().setLoggedOut(user(carol));
		assertEquals(302, get(carol, BASE + "/r/secure/page.html", SECURE).status);
		assertNull(user(carol));
		// Timed out: the session's deadline has passed.
		Browser dave = new Browser("10.0.0.8");
		containerLogin(dave, "dave", BASE + "/r/secure/page.html?a=1");
		dave.user = null;
		new ProxyHttpSessionDataUtility().setProxyUserSession(dave.session,
				new com.lansadex.runner.impl.sso.ProxyUserSession(user(dave).getRunnerIdentity(), "10.0.0.8", 1, System.currentTimeMillis() - 1));
		assertEquals(302, get(dave, BASE + "/r/secure/page.html", SECURE).status);
	}

	@Test
	public void userSessionsAreTrackedUntilTheirLastHttpSessionEnds() throws Exception {
		Browser first = new Browser("10.0.1.1");
		Browser second = new Browser("10.0.1.1");
		containerLogin(first, "erin", BASE + "/r/secure/page.html?a=1");
		containerLogin(second, "erin", BASE + "/r/secure/page.html?a=1");
		IProxyUserSession erin = user(first);
		RunnerHttpSessionListener listener = new RunnerHttpSessionListener();
		listener.sessionDestroyed(new HttpSessionEvent(first.session));
		assertTrue(app.getLoginTrackingService().isLoggedIn(erin));
		listener.sessionDestroyed(new HttpSessionEvent(second.session));
		assertFalse(app.getLoginTrackingService().isLoggedIn(erin));
	}

	@Test
	public void logoutEndsTheUserSessionInARedirectToThePostLogoutPageAndTheNextProtectedRequestLogsInAgain() throws Exception {
		Browser browser = new Browser("10.0.1.2");
		containerLogin(browser, "frank", BASE + "/r/secure/page.html?a=1");
		browser.user = null;
		IProxyUserSession frank = user(browser);
		Response response = get(browser, BASE + "/r/secure/page.html?sso_action=logout", SECURE);
		assertFalse(app.getLoginTrackingService().isLoggedIn(frank));
		assertNull(app.getLoginTrackingService().getApplicationSessionPrefsOfGivenUser("frank"));
		assertEquals(PTRunnerProcessingStageID.DONE, stage);
		assertEquals(302, response.status);
		assertEquals(BASE + "/login/logoutpage.jsp", response.headers.get("Location"));
		assertEquals(302, get(browser, BASE + "/r/secure/page.html", SECURE).status);
	}

	@Test
	public void unmappedUrlOfALoggedInUserPassesLoginAndIsRefusedAsNotFound() throws Exception {
		Browser browser = new Browser("10.0.1.9");
		containerLogin(browser, "dana", BASE + "/r/secure/page.html?a=1");
		HttpServletRequest request = browser.get(BASE + "/nomap");
		Response response = new Response();
		assertEquals(PTRunnerProcessingStageID.USER_AUTHENTICATION, module.invokeProcessingStage(PTRunnerProcessingStageID.USER_AUTHENTICATION, request, response.servlet));
		AuthorizationModule authorization = new AuthorizationModule();
		authorization.init(app);
		assertEquals(PTRunnerProcessingStageID.ERROR_REPORTING, authorization.invokeProcessingStage(PTRunnerProcessingStageID.SECURITY_CHECK, request, response.servlet));
		assertEquals("Resource not found.", ((RunnerException) app.getIntermoduleData(request).getError()).getDisplayMessage());
	}

	@Test
	public void refreshOfProtectedPageletAnswersTheLoginLink() {
		Browser browser = new Browser("10.0.1.3");
		HttpServletRequest request = browser.get(BASE + "/r/open/pagelet");
		IIntermoduleData imd = app.getIntermoduleData(request);
		imd.setCurrentRequestedResource(OPEN);
		imd.setOriginalRequestedResource(OPEN);
		imd.setPageletRefreshMode(true);
		imd.setPageletDatabaseIdFromRequestUrl(7);
		Response response = new Response();
		assertEquals(PTRunnerProcessingStageID.DONE, module.invokeProcessingStage(PTRunnerProcessingStageID.USER_AUTHENTICATION, request, response.servlet));
		assertTrue(response.body.toString().contains("PTPortalContext.UpgradeSessionToAccessLevel(1); return false"));
	}

	@Test
	public void failedContainerLoginIsAnErrorAndTheErrorStageServesTheErrorPage() {
		Browser browser = new Browser("10.0.1.4");
		HttpServletRequest request = browser.get(BASE + "/r/secure/page.html?container_sso_status=found_token");
		IIntermoduleData imd = app.getIntermoduleData(request);
		imd.setCurrentRequestedResource(SECURE);
		imd.setOriginalRequestedResource(SECURE);
		Response response = new Response();
		assertEquals(PTRunnerProcessingStageID.ERROR_REPORTING, module.invokeProcessingStage(PTRunnerProcessingStageID.USER_AUTHENTICATION, request, response.servlet));
		assertTrue(imd.getError() instanceof RunnerException);
		// The error stage fetches the experience's error page from the login resource ...
		assertEquals(PTRunnerProcessingStageID.CONTENT_RETRIEVAL, module.invokeProcessingStage(PTRunnerProcessingStageID.ERROR_REPORTING, request, response.servlet));
		assertEquals("http://backend.example.com/login_resource/errorpage.jsp", imd.getInternalRequestURLCanonical());
		// ... and when that fails too, writes its generic error page.
		imd.setError(new RunnerException(RunnerErrorCode.UNEXPECTED_EXCEPTION, "error page failed"));
		assertEquals(PTRunnerProcessingStageID.DONE, module.invokeProcessingStage(PTRunnerProcessingStageID.ERROR_REPORTING, request, response.servlet));
		assertTrue(response.body.toString().startsWith("<html><body><b>"));
		assertEquals(200, response.status);
	}

	@Test
	public void ssoCookieRebuildsOnlyUntamperedSessionsFromTheSameAddress() {
		ProxyUserSessionManager manager = new ProxyUserSessionManager(new SSOConfig(app));
		Browser browser = new Browser("10.0.1.5");
		IProxyUserSession grace = manager.createUserSessionFromIdentity(new RunnerIdentity("grace"), "10.0.1.5", 1);
		browser.cookies.put("PTSSOCOOKIE", manager.createSSOCookie(browser.get(BASE + "/"), grace).getValue());
		IProxyUserSession rebuilt = manager.createUserSessionFromCookie(browser.get(BASE + "/x"));
		assertEquals("grace", rebuilt.getUsername());
		assertEquals(1, rebuilt.getAuthenticationLevel());
		Browser other = new Browser("10.0.1.6");
		other.cookies.putAll(browser.cookies);
		assertNull(manager.createUserSessionFromCookie(other.get(BASE + "/x")));
		String value = browser.cookies.get("PTSSOCOOKIE");
		browser.cookies.put("PTSSOCOOKIE", (value.charAt(0) == 'A' ? "B" : "A") + value.substring(1));
		assertNull(manager.createUserSessionFromCookie(browser.get(BASE + "/x")));
		String param = manager.createEncodedSSOCookieQueryStringParam(grace);
		assertEquals("grace", manager.createUserSessionFromQueryString(new Browser("10.0.1.5").get(BASE + "/x?" + param)).getUsername());
		assertEquals(BASE + "/x?b=2", manager.removeSSOCookieQueryStringParameter(BASE + "/x?" + param + "&b=2"));
		assertNull(manager.removeSSOCookieQueryStringParameter(null));
	}

	static SSORequestResponseParameter sso(Browser browser, String url) {
		HttpServletRequest request = browser.get(url);
		return new SSORequestResponseParameter(request, new Response().servlet, new SSOHttpSession(app, browser.session()), app.getIntermoduleData(request));
	}

	@Test
	public void portalCookieLogsInOnlyWithAValidLoginToken() throws Exception {
		AttemptToRestoreSessionPhase phase = new AttemptToRestoreSessionPhase(new SSOConfig(app));
		Browser forged = new Browser("10.0.1.7");
		get(forged, BASE + "/r/open/index.html", OPEN);
		forged.cookies.put(ILoginLifecycle.PORTAL_REMEMBER_ME_COOKIE_NAME, "henry");
		SSORequestResponseParameter refused = sso(forged, BASE + "/r/open/x");
		assertFalse(phase.tryToAuthWithPortalCookie(refused.getRequest(), refused));
		assertTrue(user(forged).isAnonymous());
		Browser portal = new Browser("10.0.1.8");
		get(portal, BASE + "/r/open/index.html", OPEN);
		portal.cookies.put(ILoginLifecycle.PORTAL_REMEMBER_ME_COOKIE_NAME,
				new LoginTokenProcessorFactory().getLoginTokenProcessor(1).createLoginToken(new RunnerIdentity("henry"), false).getValue());
		SSORequestResponseParameter accepted = sso(portal, BASE + "/r/open/x");
		assertTrue(phase.tryToAuthWithPortalCookie(accepted.getRequest(), accepted));
		assertEquals("henry", user(portal).getUsername());
		assertNull(new RunnerIdentity("henry").getLoginToken());   // no callout configured: no token, as IRunnerIdentity says
	}

	@Test
	public void afterLoginTheRedirectParameterIsFollowedOnlyOnThisServer() throws Exception {
		Browser browser = new Browser("10.0.1.10");
		containerLogin(browser, "ida", BASE + "/r/secure/page.html?a=1");
		InteractiveAuthenticationActionUtility utility = new InteractiveAuthenticationActionUtility(new SSOConfig(app));
		for (String target : new String[] { "http://evil.example/x", "//evil.example/x", "https:evil.example" }) {
			SSORequestResponseParameter outside = sso(browser, BASE + "/login?post_login_redirect_url=" + URLEncoder.encode(target, "UTF-8"));
			utility.redirectToOriginalDestination(outside);
			assertNull(target, outside.getIntermoduleData().getResponseRedirectURL());
		}
		for (String target : new String[] { BASE + "/r/secure/page.html", "/app/r/secure/page.html" }) {
			SSORequestResponseParameter inside = sso(browser, BASE + "/login?ptssologindomainredirect=" + URLEncoder.encode(target, "UTF-8"));
			utility.redirectToOriginalDestination(inside);
			assertEquals(target, inside.getIntermoduleData().getResponseRedirectURL());
		}
	}
}
