package com.lansadex.runner.formpicker;

import static com.lansadex.runner.autologin.AutoLoginFakes.installApp;
import static com.lansadex.runner.autologin.AutoLoginFakes.of;
import static com.lansadex.runner.autologin.AutoLoginFakes.request;
import static com.lansadex.runner.autologin.AutoLoginFakes.response;
import static com.lansadex.runner.autologin.AutoLoginFakes.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.autologin.AutoLoginFakes.Answer;
import com.lansadex.runner.autologin.FormAutoLoginUtility;
import com.lansadex.runner.credentialmapper.VendorCredentialMapperService;
import com.lansadex.runner.credentialmapper.vendorspecific.EnsembleCredentialVault;
import com.lansadex.runner.impl.core.PTModuleReturnCode;
import com.lansadex.runner.impl.retriever.PTWrappedRequest;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.modules.PTRunnerProcessingStageID;
import com.lansadex.runner.resource.IBasicAuthLoginInfo;
import com.lansadex.runner.resource.ILoginInputField;
import com.lansadex.runner.resource.IResourceAuthenticationInfo;
import com.lansadex.runner.resource.IResourceRemoteLoginInfo;
import com.lansadex.runner.resource.IRunnerResource;
import com.lansadex.runner.resource.LoginInputFieldType;
import com.lansadex.runner.sso.IProxyUserSession;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpHeaders;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKHttpResponse;
import oracle.webcenter.pageletproducer.legacy.openkernel.http.IOKUrl;

import org.junit.Before;
import org.junit.Test;

/** Module 50 (form auto-login and capture) and module 55 (basic auto-login) against a fake backend. */
public class AutoLoginTest {
	private static final String PAGE = "<form action='doLogin'><input type=\"hidden\" name=\"csrf\" value=\"tok123\"/></form>";

	private final VendorCredentialMapperService vault = new VendorCredentialMapperService();
	private final LoginInputFieldType vaultType = LoginInputFieldType.GetType(EnsembleCredentialVault.PROVIDER_NAME);
	private final Object[] internalUrl = new Object[1];
	private IOKHttpResponse backendAnswer;
	private String user;
	private IRunnerApplication app;

	private final IResourceRemoteLoginInfo form = of(IResourceRemoteLoginInfo.class, "getId", 7, "getName", "intranet",
			"getLoginPageURL", "http://backend/app/login.jsp", "getLoginActionURL", "doLogin", "getSubmitActionAsPOST", true,
			"getLoginFormFields", List.of(field("user", vaultType, "username"), field("pwd", vaultType, "password"),
					field("lang", LoginInputFieldType.CONSTANT, "en"), field("email", LoginInputFieldType.USER_INFO, "mail"),
					field("csrf", LoginInputFieldType.DEFAULT, null)));
	private final IBasicAuthLoginInfo basic = of(IBasicAuthLoginInfo.class, "isEnabled", true, "getType", 1,
			"getUsernameField", field("u", vaultType, "basic_user"), "getPasswordField", field("p", vaultType, "basic_password"));

	@Before
	public void setUp() throws Exception {
		user = "alice" + System.nanoTime();
		Hashtable<String, Object[]> profile = new Hashtable<>();
		profile.put("mail", new Object[] { "alice@example.com" });
		IProxyUserSession session = of(IProxyUserSession.class, "getUsername", (Answer) a -> user,
				"isAnonymous", false, "getProperties", profile);
		IRunnerResource resource = of(IRunnerResource.class, "getName", "intranet", "getRemoteLoginInfos", List.of(form),
				"getAuthenticationInfo", of(IResourceAuthenticationInfo.class), "getBasicAuthLoginInfo", basic);
		backendAnswer = answer(200, null, new URL("http://backend/app/login.jsp"));
		IIntermoduleData imd = of(IIntermoduleData.class, "getResponse", (Answer) a -> backendAnswer,
				"getCurrentRequestedResource", resource, "getProxyUserSession", session,
				"setInternalRequestURL", (Answer) a -> internalUrl[0] = a[0],
				"getInternalRequestURL", (Answer) a -> of(IOKUrl.class, "toString", String.valueOf(internalUrl[0])));
		app = installApp(vault, imd);
	}

	private static ILoginInputField field(String name, LoginInputFieldType type, String value) {
		return of(ILoginInputField.class, "getName", name, "getType", type, "getValue", value, "getDecryptedvalue", value);
	}

	private static IOKHttpResponse answer(int status, String challenge, URL url) {
		IOKHttpHeaders headers = of(IOKHttpHeaders.class, "GetMimeType", "text/html; charset=UTF-8",
				"GetHeader", (Answer) a -> "WWW-Authenticate".equals(a[0]) ? challenge : null);
		return of(IOKHttpResponse.class, "GetResponseCode", status, "GetUrl", url, "getCanonicalUrl", url.toString(),
				"GetResponseHeaders", headers, "GetBodyAsString", PAGE);
	}

	private PTFormPickerModule formModule() {
		PTFormPickerModule m = new PTFormPickerModule();
		m.init(app);
		return m;
	}

	/** A browser's POST as RunnerServlet hands it to the modules: its body read and parsed first. */
	private HttpServletRequest post(String url, HttpSession session, String body) throws Exception {
		HttpServletRequest req = request("POST", url, session, Map.of(), body);
		new PTWrappedRequest(app, req).init(req);
		return req;
	}

	private String body(HttpServletRequest req) throws Exception {
		return new String(new PTWrappedRequest(app, req).GetRequestBodyAsByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void loginPageIsFilledFromVaultConstantProfileAndHiddenFieldsAndPosted() throws Exception {
		vault.setCredentialValue(user, "username", "bob");
		vault.setCredentialValue(user, "password", "s3cret");
		HttpServletRequest req = request("GET", "http://proxy/app/login.jsp", session(), Map.of(), null);

		PTModuleReturnCode rc = formModule().onTransformContent(req, response(new HashMap<>()));

		assertEquals(PTRunnerProcessingStageID.CONTENT_RETRIEVAL, rc.getNextStage());
		PTWrappedRequest sent = new PTWrappedRequest(app, req);
		assertEquals("POST", sent.GetMethod());
		assertEquals("http://backend/app/doLogin", sent.GetURL());
		assertEquals("user=bob&pwd=s3cret&lang=en&email=alice%40example%2ecom&csrf=tok123", body(req));
		assertEquals("application/x-www-form-urlencoded", sent.GetRequestHeaders().get("Content-Type"));
		assertEquals("http://backend/app/login.jsp", sent.GetRequestHeaders().get("Referer"));
		assertEquals("http://backend/app/doLogin", internalUrl[0]);
	}

	@Test
	public void getLoginToAnActionWithAQueryAddsTheFieldsAsFurtherParameters() throws Exception {
		IResourceRemoteLoginInfo getForm = of(IResourceRemoteLoginInfo.class,
				"getLoginFormFields", List.of(field("lang", LoginInputFieldType.CONSTANT, "en")));
		HttpServletRequest req = request("GET", "http://proxy/app/login.jsp", session(), Map.of(), null);
		PTWrappedRequest sent = new PTWrappedRequest(app, req);

		assertTrue(new FormAutoLoginUtility(app).GenerateLoginFormActionRequest("doLogin?site=1", null, getForm, backendAnswer, sent, req));
		assertEquals("GET", sent.GetMethod());
		assertEquals("http://backend/app/doLogin?site=1&lang=en", sent.GetURL());
	}

	@Test
	public void loginFormWithAnEmptyVaultGoesToTheBrowserAndTakesItsNextPostIntoTheVault() throws Exception {
		HttpSession browser = session();
		HttpServletRequest req = request("GET", "http://proxy/app/login.jsp", browser, Map.of(), null);
		PTFormPickerModule module = formModule();
		// nothing in the vault yet: no login is posted, the login page goes to the browser
		assertNull(module.onTransformContent(req, response(new HashMap<>())).getNextStage());
		assertEquals("GET", new PTWrappedRequest(app, req).GetMethod());
		// The browser's next request posts the form somewhere the configured action URL does not name.
		internalUrl[0] = "http://backend/app/account";
		module.onRetrieveContent(post("http://proxy/app/account", browser, "user=dave&pwd=pw"), response(new HashMap<>()));

		assertEquals("dave", vault.getCredentialValue(user, "username"));
	}

	@Test
	public void hiddenFieldIsReadFromTheInputOfExactlyItsName() throws Exception {
		IOKHttpResponse page = of(IOKHttpResponse.class, "GetBodyAsString",
				"<input type=\"hidden\" name=\"csrf_old\" value=\"stale\"/><input type=\"hidden\" name=\"csrf\" value=\"tok123\"/>");

		assertEquals("tok123", new LoginFieldUtility(app).RetrieveFieldValue(field("csrf", LoginInputFieldType.DEFAULT, null), null, page, null));
	}

	@Test
	public void pageNotMatchingTheLoginUrlIsLeftAlone() throws Exception {
		backendAnswer = answer(200, null, new URL("http://backend/app/home.jsp"));
		HttpServletRequest req = request("GET", "http://proxy/app/home.jsp", session(), Map.of(), null);

		assertNull(formModule().onTransformContent(req, response(new HashMap<>())).getNextStage());
		assertEquals("GET", new PTWrappedRequest(app, req).GetMethod());
	}

	@Test
	public void formPostedByHandToTheActionIsStoredInTheVault() throws Exception {
		HttpServletRequest post = post("http://proxy/app/doLogin", session(), "user=carol&pwd=typed%21&lang=en");

		formModule().onRetrieveContent(post, response(new HashMap<>()));

		assertEquals("carol", vault.getCredentialValue(user, "username"));
		assertEquals("typed!", vault.getCredentialValue(user, "password"));
		assertTrue(body(post).contains("pwd=typed%21"));
	}

	@Test
	public void basicChallengeIsAnsweredFromTheVaultOrForwardedAndTheBrowsersAnswerStored() throws Exception {
		PTBasicAuthAutoLoginModule module = new PTBasicAuthAutoLoginModule();
		module.init(app);
		HttpSession browser = session();
		// no stored credentials: nothing is added and the backend's challenge goes to the browser
		HttpServletRequest first = request("GET", "http://proxy/app/", browser, Map.of(), null);
		module.onCheckSecurity(first, response(new HashMap<>()));
		assertFalse(new PTWrappedRequest(app, first).GetRequestHeaders().containsKey("Authorization"));
		backendAnswer = answer(401, "Basic realm=\"intranet\"", new URL("http://backend/app/"));
		Map<String, String> toBrowser = new HashMap<>();
		module.onTransformContent(first, response(toBrowser));
		assertEquals("Basic realm=\"intranet\"", toBrowser.get("WWW-Authenticate"));

		// the browser answers the challenge: its credentials pass through and are stored
		String browserAuth = "Basic " + Base64.getEncoder().encodeToString("bob:pa:ss".getBytes(StandardCharsets.UTF_8));
		HttpServletRequest second = request("GET", "http://proxy/app/", browser, Map.of("Authorization", browserAuth), null);
		module.onCheckSecurity(second, response(new HashMap<>()));
		module.onRetrieveContent(second, response(new HashMap<>()));
		assertEquals("bob", vault.getCredentialValue(user, "basic_user"));
		assertEquals("pa:ss", vault.getCredentialValue(user, "basic_password"));
		backendAnswer = answer(200, null, new URL("http://backend/app/"));
		module.onTransformContent(second, response(new HashMap<>()));

		// later requests carry the stored credentials
		HttpServletRequest third = request("GET", "http://proxy/app/", browser, Map.of(), null);
		module.onCheckSecurity(third, response(new HashMap<>()));
		assertEquals(browserAuth, new PTWrappedRequest(app, third).GetRequestHeaders().get("Authorization"));
	}
}
