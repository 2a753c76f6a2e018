/*
 * Builds the JavaScript fragments that render an OpenSocial gadget inside a pagelet iframe. These
 * are loader calls for the container and gadget script libraries, a gadgetParams object built from
 * request parameters, stored user preferences and optional gadget metadata, and the call that
 * injects the gadget. The snippet from getGadgetParams must run before the one from
 * getGadgetInjectJs, because the inject code reads the gadgetParams variable that the first
 * snippet declares. The library URLs and gadgetParams both take their nocache and debug flags from
 * EnsembleConfig, so the two agree. Preferences are read and created through a PreferenceHelper
 * built on an MDSStore in the constructor.
 */
package oracle.webcenter.pageletproducer.opensocial;

import com.oracle.technology.products.webcenter.ensemble.BasePreferenceType;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.config.EnsembleConfig;
import com.lansadex.runner.exceptions.RunnerException;
import com.lansadex.runner.i18n.I18NMessageSets;
import com.lansadex.runner.i18n.II18NService;
import com.lansadex.runner.i18n.IPTMessageSet;
import com.lansadex.runner.i18n.strings.ProxyStrings;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.pagelets.PageletInjectParams;
import com.lansadex.runner.persistence.IPreferenceHelper;
import com.lansadex.runner.persistence.mds.MDSStore;
import com.lansadex.runner.persistence.mds.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.Principal;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.core.pagelet.PageletInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains utility-type functions to facilitate rendering an OS gadget in a 
 *   pagelet iframe.
 *
 */
public class OpenSocialContainer {

    public static final String JS_SERVLET_PATH = "/os/gadgets/js/";
    /**
     * Appended to JS_SERVLET_PATH, this gives the one script path that both URL builders request;
     * only their query strings differ.
     */
    public static final String REQUIRED_JS_LIBRARIES = "core:rpc:pubsub:ensemble-container.js";
    /**
     * {0} takes the nocache flag and {1} the debug flag, in the same order that the URL methods
     * below format inline.
     */
    public static final String CONTAINER_JS_PARAMS = "c=1&nocache={0}&debug={1}";
    public static final String GADGET_JS_PARAMS = "container=default&c=0&nocache={0}&debug={1}";
    public static final String GADGET_ATTR_ID = "id";
    public static final String GADGET_ATTR_USERPREFS = "userPrefs";
    public static final String GADGET_ATTR_URL = "specUrl";
    public static final String GADGET_ATTR_CHROME_ELEMENT = "chromeElementId";
    public static final String GADGET_ATTR_NO_TITLE_BAR = "noTitleBar";
    public static final String GADGET_ATTR_APPEND_CONTENT = "appendContent";
    public static final String GADGET_ATTR_DISCLOSE_SETTINGS = "discloseSettings";
    public static final String GADGET_ATTR_HEIGHT = "height";
    public static final String GADGET_ATTR_WIDTH = "width";
    public static final String GADGET_ATTR_TITLE = "title";
    public static final String GADGET_ATTR_NOCACHE = "nocache";
    public static final String GADGET_ATTR_DEBUG = "debug";
    public static final String PREF_ATTR_TYPE = "type";
    public static final String PREF_ATTR_HIDDEN = "hidden";
    public static final String PREF_ATTR_DISPLAY_NAME = "displayName";
    public static final String I18N_SETTINGS = "i18n_settings";
    public static final String I18N_TOGGLE = "i18n_toggle";
    public static final String CONTAINER_LIB_SCRIPT_ID = "opensocialcontainerscript";
    public static final String GADGET_LIB_SCRIPT_ID = "opensocialgadgetscript";
    public static final String USERPREF_VALUE = "value";

    /**
     * One shared generator for all instances; it draws the RPC auth token written into each inject
     * snippet.
     */
    private static final SecureRandom RPC_TOKEN_RANDOM = new SecureRandom();

    /**
     * Supplies empty preference objects for request overrides and reads a user's stored pagelet
     * preferences.
     */
    private IPreferenceHelper m_prefHelper;
    private Logger m_logger;

    /**
     * Default constructor.
     */
    public OpenSocialContainer() {
        MDSStore mds = new MDSStore();
        this.m_prefHelper = new PreferenceHelper(mds);
        this.m_logger = Logger.getLogger(AppLoggingComponent.LOGGER_OPENSOCIAL.getComponentName());
    }

    public String getOpenSocialGadgetJsUrl(IUrl requestUrl) throws MalformedURLException {
        EnsembleConfig ec = EnsembleConfig.instance();
        // nocache is the inverse of the cache setting, so cache enabled gives "0". With cache on
        // and debug off, the query is "container=default&c=0&nocache=0&debug=0".
        String paramsFormat =
            MessageFormat.format("container=default&c=0&nocache={0}&debug={1}",
                ec.isCacheEnabledOpenSocial() ? "0" : "1",
                ec.isDebugEnabledOpenSocial() ? "1" : "0");

        // The base comes from the request's application URL, and the path is
        // "/os/gadgets/js/core:rpc:pubsub:ensemble-container.js".
        IUrl url = new PTEnsUrl(requestUrl.getAppBaseURL(), JS_SERVLET_PATH+REQUIRED_JS_LIBRARIES,
                                paramsFormat);
        return url.toString();
    }

    public String getOpenSocialContainerJsUrl(IUrl requestUrl) throws MalformedURLException {
        EnsembleConfig ec = EnsembleConfig.instance();
        // Uses the same flags as the gadget URL, but with c=1 and no container=default, for the
        // container-side library.
        String paramsFormat =
            MessageFormat.format("c=1&nocache={0}&debug={1}",
                ec.isCacheEnabledOpenSocial() ? "0" : "1",
                ec.isDebugEnabledOpenSocial() ? "1" : "0");
        IUrl url = new PTEnsUrl(requestUrl.getAppBaseURL(), JS_SERVLET_PATH+REQUIRED_JS_LIBRARIES,
                                paramsFormat);
        return url.toString();
    }

    public String getOpenSocialContainerIncluder(IUrl requestUrl) throws MalformedURLException {
        String scriptUrl = getOpenSocialContainerJsUrl(requestUrl);
        StringBuilder js = new StringBuilder();
        // Produces loadExternalScript('<url>','opensocialcontainerscript'); so the hosting page
        // must already define loadExternalScript.
        js.append("loadExternalScript('").append(scriptUrl).
            append("','").append(CONTAINER_LIB_SCRIPT_ID).append("');");

        return js.toString();
    }

    public String getOpenSocialGadgetIncluder(IUrl requestUrl, String callback) throws MalformedURLException {
        String scriptUrl = getOpenSocialGadgetJsUrl(requestUrl);
        StringBuilder js = new StringBuilder();
        // A non-null callback is written as a raw JavaScript expression in the fourth argument,
        // after a null third argument. When callback is null, only the two-argument form is
        // emitted.
        js.append("loadExternalScript('").append(scriptUrl).
            append("','").append(GADGET_LIB_SCRIPT_ID).append("'").
            append(callback != null ? ",null," + callback : "").
            append(");");

        return js.toString();
    }

    /**
     * Return a JavaScript snippet used to pass parameters to the gadget
     * injection js logic.
     * @param request
     * @return JavaScript string defining OS-standard config parameters.
     */
    public String getGadgetParams(HttpServletRequest request,
                                                 PageletInstance pageletInstance, String gadgetUrl, 
                                                 String htmlElementId,
                                                 JSONObject gadgetMetadata,
                                                 String defaultView) throws UnsupportedEncodingException {
        // Only used later to check whether the request path contains an "editor" segment.
        PTEnsUrl reqUrl = new PTEnsUrl(request);

        // Step 1: compile overriding preference values into a map
        Map<String, BasePreferenceType> prefMap = new HashMap<String, BasePreferenceType>();
        @SuppressWarnings("unchecked")
        Enumeration<String> names = request.getParameterNames();
        String name;
        while (names.hasMoreElements()) {
            name = names.nextElement();
            // A parameter such as "up_color" becomes preference "color". Because these are
            // collected first, request values win over stored ones.
            if (name.startsWith("up_")) {
                String prefName = name.substring(3);
                BasePreferenceType pref = m_prefHelper.createPageletPreference();
                pref.setName(prefName);
                pref.setValue(request.getParameter(name));
                prefMap.put(prefName, pref);
            }
        }
        // Now add any user-saved preferences to the map (not overriding explicit parameters)
        Collection<? extends BasePreferenceType> storedPrefs = null;
        // Stored preferences load only for authenticated requests; anonymous requests see request
        // overrides alone.
        Principal userPrincipal = request.getUserPrincipal();
        if (userPrincipal != null) {
            storedPrefs = m_prefHelper.getPageletPreferences(userPrincipal.getName(),
                            pageletInstance.getLibrary(),
                            pageletInstance.getName(),
                            pageletInstance.getContext());
            for (BasePreferenceType pref : storedPrefs) {
                // The key check keeps an explicit up_ parameter from being replaced by the saved
                // value of the same name.
                if (!prefMap.containsKey(pref.getName())) {
                    prefMap.put(pref.getName(), pref);
                }
            }
        }

        String gadgetId = getGadgetId(pageletInstance);


        StringBuilder paramsJs = new StringBuilder();
        try {
            // Step 2: assemble the configuration into a string
            if (gadgetMetadata == null) {
                // With no spec metadata, every collected preference is emitted as userPrefs {name:
                // {"value": ...}}, with no type or display attributes.
                gadgetMetadata = new JSONObject();
                JSONObject userPrefs = new JSONObject();
                for (String prefName : prefMap.keySet()) {
                    JSONObject jPref = new JSONObject();
                    jPref.put("value", prefMap.get(prefName).getValue());
                    userPrefs.put(prefName, jPref);
                }
                gadgetMetadata.put(GADGET_ATTR_USERPREFS, userPrefs);
            }
            else {
                // Override gadget specification for *current* user preferences, which
                //   could be federated, etc, but only if a preference is currently set
                JSONObject userPrefs = gadgetMetadata.getJSONObject(GADGET_ATTR_USERPREFS);
                // With metadata present, only preferences the spec already declares are updated;
                // map entries the spec lacks are dropped. A missing userPrefs object throws
                // JSONException, which skips every later step down to the catch.
                Iterator prefIter = userPrefs.keys();
                while (prefIter.hasNext()) {
                    String prefName = (String)prefIter.next();
                    BasePreferenceType pref = prefMap.get(prefName);
                    if (pref != null) {
                        JSONObject jPref = userPrefs.getJSONObject(prefName);
                        jPref.put(USERPREF_VALUE, pref.getValue());
                    }
                }
            }
            gadgetMetadata.put(GADGET_ATTR_URL, gadgetUrl);

            gadgetMetadata.put(GADGET_ATTR_ID, gadgetId);
            if (htmlElementId != null) {
                // The element id is URL-encoded as UTF-8 before it goes into the params.
                gadgetMetadata.put(GADGET_ATTR_CHROME_ELEMENT, 
                                   URLEncoder.encode(htmlElementId, "UTF-8"));
            }

            // Otherwise, for preference editor support and non-cramped minichrome support
            boolean isPrefEditorRequest = reqUrl.getFullPath().toList().contains("editor");
            // The title bar is hidden in the preference editor or when chrome=none. The editor
            // also turns on discloseSettings just below.
            String chromeParam = request.getParameter("chrome");
            if (isPrefEditorRequest || 
                (chromeParam != null && chromeParam.equals("none"))) {
                gadgetMetadata.put(GADGET_ATTR_NO_TITLE_BAR, "true");
            }   
            String jswrap = request.getParameter("jswrap");
            // This is the same jswrap test that getGadgetInjectJs uses to pick the
            // ensemble.gadgets.injectGadget path.
            if (jswrap == null || jswrap.equalsIgnoreCase("false")) {
                gadgetMetadata.put(GADGET_ATTR_APPEND_CONTENT, "true");
            }   
            if (isPrefEditorRequest) {
                gadgetMetadata.put(GADGET_ATTR_DISCLOSE_SETTINGS, "true");
            }   

            String pageletIfrHeight = request.getParameter("ifheight");
            // A missing, empty or "auto" height leaves the attribute unset. The width check below
            // follows the same rule.
            if (pageletIfrHeight != null && !pageletIfrHeight.isEmpty() &&
                !pageletIfrHeight.equals("auto")) {
                gadgetMetadata.put(GADGET_ATTR_HEIGHT, pageletIfrHeight);
            }
            String pageletIfrWidth = request.getParameter("ifwidth");
            if (pageletIfrWidth != null && !pageletIfrWidth.isEmpty() && 
                !pageletIfrWidth.equals("auto")) {
                gadgetMetadata.put(GADGET_ATTR_WIDTH, pageletIfrWidth);
            }

            boolean useCache = EnsembleConfig.instance().isCacheEnabledOpenSocial();
            boolean debugMode = EnsembleConfig.instance().isDebugEnabledOpenSocial();
            // Written as the strings "0"/"1", mirroring the query flags on the library URLs.
            gadgetMetadata.put(GADGET_ATTR_NOCACHE, useCache ? "0" : "1");
            gadgetMetadata.put(GADGET_ATTR_DEBUG, debugMode ? "1" : "0");
            try {
                IRunnerApplication application = ApplicationService.getInstance();
                II18NService i18nSvc = application.getI18NService();
                IPTMessageSet msgSet = i18nSvc.getMessageSet(I18NMessageSets.PROXY_STRINGS);
                String settingsStr = msgSet.getString(ProxyStrings.OPENSOCIAL_SETTINGS);
                String toggleStr = msgSet.getString(ProxyStrings.OPENSOCIAL_TOGGLE);
                gadgetMetadata.put(I18N_SETTINGS, settingsStr);
                gadgetMetadata.put(I18N_TOGGLE, toggleStr);
            }
            catch (RunnerException runnerAppEx) {
                // The localized settings and toggle labels are optional; when the message set is
                // unavailable, the keys are simply left out.
                m_logger.log(Level.WARNING, "Unanticipated method call. " +
                             "I18N strings not available in this app context.", runnerAppEx);
            }

            String chromeCss =
                request.getParameter(PageletInjectParams.PGPARAM_CHROME_CSS.getParam());
            if (chromeCss != null && !chromeCss.equals("")) {
                // An invalid chrome_css value is logged and omitted, and building the params
                // continues.
                try {
                    // Validate that chrome_css is absolute
                    new PTEnsUrl(chromeCss);
                    gadgetMetadata.put("chromeCss", chromeCss);
                }
                catch (MalformedURLException absoluteUrlExc) {
                    m_logger.log(Level.WARNING, "chrome-css parameter must be an absolute URL",
                                 absoluteUrlExc);
                }
            }

            // Handle view
            String reqView = request.getParameter("view");
            // A missing or empty view parameter falls back to the caller's defaultView.
            if (reqView == null || reqView.isEmpty()) {
                reqView = defaultView;
            }
            gadgetMetadata.put("view", reqView);

        }
        catch (JSONException jsonExc) {
            // Attributes put before the failure stay in the object, and the snippet is still
            // emitted from it.
            m_logger.log(Level.WARNING, "Error parsing gadget metadata", jsonExc);
        }
        // Declares the global gadgetParams variable that the inject snippet reads, e.g. var
        // gadgetParams = {"specUrl":"...","id":"..."};
        paramsJs.append("var gadgetParams = ").append(gadgetMetadata.toString()).append(";");
        return paramsJs.toString();
    }

    public String getGadgetInjectJs(HttpServletRequest request) {
        String jswrap = request.getParameter("jswrap");
        // The relay target is chosen in order from resizepage, then callingpage, then the Referer
        // header, and finally this request's own URL, so parent is never null below.
        String parent = request.getParameter("resizepage");
        if (parent == null || parent.isEmpty()) {
            parent = request.getParameter("callingpage");
        }
        if (parent == null || parent.isEmpty()) {
            parent = request.getHeader("Referer");
        }
        if (parent == null || parent.isEmpty()) {
            parent = request.getRequestURL().toString();
        }

        StringBuilder injectJs = new StringBuilder();
        if (jswrap == null || jswrap.equalsIgnoreCase("false")) {
            // The bound gives a non-negative token from 0 to 2147483646, drawn fresh for each
            // call.
            int rpcToken = RPC_TOKEN_RANDOM.nextInt(Integer.MAX_VALUE);
            // Parent can come from request parameters or headers and sits in a single-quoted
            // JavaScript string, so it is escaped. The relay URL and token are set before
            // injection.
            injectJs.append(
                "gadgets.rpc.setRelayUrl('..', '"+escapeJsString(parent)+"');").
                append("\ngadgets.rpc.setAuthToken('..', '"+String.valueOf(
                    rpcToken)+"');").
                append("\nensemble.gadgets.injectGadget(gadgetParams);");
        } else {
            // When jswrap is true, the container injector is called without setting a relay URL or
            // token.
            injectJs.append(
                "shindig.ensemblecontainer.injectGadget(gadgetParams);");
        }

        return injectJs.toString();
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string
     * embedded in an HTML script block.
     */
    private static String escapeJsString(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '<': escaped.append("\\u003C"); break;
                case '>': escaped.append("\\u003E"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

	private String getGadgetId(PageletInstance pageletInstance) {
        // The gadget id is the app id that OpenSocialUtils derives from the pagelet instance.
        return OpenSocialUtils.getAppIdFromPageletInstance(pageletInstance);
	}
}
