/*
 * Builds the JavaScript and HTML snippets that bring client-side scripts into pagelet pages: a
 * header that defines a PTEnsemble object holding configuration values, loader code for versioned
 * script files, and templates or helper files read from the classpath. Each IIntermoduleData holds
 * one ClientLibrary, which caches the absolute image server URL and the persistence service. The
 * ExternalJSFile subclasses declared inside methods turn those values into load code and ask this
 * class for the script version. Classpath reads and the version go through ClientLibraryGlobal, a
 * single instance per runner application that caches each file's content by name.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.csapi.CSAPIHelper;
import com.lansadex.runner.logging.AppLoggingComponent;
import com.lansadex.runner.modules.IIntermoduleData;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.persistence.IPersistenceService;
import com.lansadex.runner.resource.IRunnerResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.impl.PTEnsUrl;
import oracle.webcenter.pageletproducer.core.i18nutil.BidiUtil;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;

public class ClientLibrary
{
	/**
	 * Key for the instance stored in IIntermoduleData; it differs from ClientLibraryGlobal's key,
	 * so the two cached objects never overwrite each other.
	 */
	private static final String KEY = ClientLibrary.class.getName();
	
	// cached objects
	private String imageServerUrl;
	/**
	 * Both fields are set once in the constructor and reused by every builder method, so all
	 * snippets made through one instance share the same image server URL.
	 */
	private IPersistenceService persistenceSvc;
	
	private static final String APPLICATION_CONTEXT_HELPER_FILE = "applicationcontext.js";
	private static final String CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE ="crossdomaincsapimessage.html";
	/**
	 * Must match the marker text in the message template exactly, because
	 * getCrossDomainCSAPIMessageFile replaces it literally with script loader markup.
	 */
	private static final String CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE_PLACEHOLDER = "<!-- ENSEMBLE_PLACEHOLDER_FOR_CSAPI_HELPER_JS -->";
	
	private static final String AJAX_OVERRIDE_FILE = "ajaxoverride.js";
    private static final String REST_TRANSFORM_FILE = "resttransformer";
	private static final String CHROME_TEMPLATE_FILE = "chrometemplate.html";
	private static final String CHROME_TEMPLATE_FILE_R2L = "chrometemplate-r2l.html";
	private static final String ADF_CHROME_TEMPLATE_FILE = "adfchrome.html";
	private static final String ADF_CHROME_TEMPLATE_FILE_R2L = "adfchrome-r2l.html";
	public static final String IFRAME_RESIZE_FILE = "iframe-resize.html";
	
	public static final String SCRIPT_LOADER_FILE = "scriptloader.js";
	public static final String INJECT_API_FILE = "inject_api.js";
	public static final String TAG_LOCATOR_REST_API_MARKER = "%TAG_LOCATOR_REST_API%";
	
	/**
	 * Appended directly after the slash-terminated image server URL in ExternalJSFile paths, so it
	 * has no leading slash; it is also published to the client as PTEnsemble.baseScriptPath.
	 */
	protected static final String BASE_PATH = "lansadex/common/private/js/";
	
	/**
	 * Lazily creates one instance per IIntermoduleData and caches it under KEY, so later calls on
	 * the same data reuse the URL computed on the first call.
	 */
	public static ClientLibrary getMe (IIntermoduleData data)
	{
		ClientLibrary me = (ClientLibrary) data.getData(KEY);
		if (me == null)
		{
			me = new ClientLibrary (data);
			data.putData (KEY, me);
		}
		return me;
	}
	
	/**
	 * Delegates to the application-wide singleton, so every ExternalJSFile path in the application
	 * uses the same version string.
	 */
	public static String getVersion()
	{
		return ClientLibraryGlobal.getMe().getVersion();
	}
	
    private ClientLibrary (IIntermoduleData data)
	{
		// Resolved once here; if the image server URI is relative, the domain of the request seen
		// at construction is baked into this instance.
		imageServerUrl = getAbsoluteImageServerUrl (data);
		persistenceSvc = ApplicationService.getInstance().getPersistenceService();
	}
	
	/**
	 * Normalizes the image server URI so script paths can be appended: null or empty gives "", a
	 * missing trailing slash is added, and a root-relative value is prefixed with the request's
	 * full domain. For example, "/imageserver" becomes "/imageserver/" and then that domain
	 * followed by "/imageserver/".
	 */
	private static String getAbsoluteImageServerUrl (IIntermoduleData data)
	{
		String imgserverurl = PTURIConstants.GetImageServerURI (data);
		if (imgserverurl == null || imgserverurl.isEmpty())
		{
			// An empty result makes every generated script path start with BASE_PATH, that is,
			// relative to the page.
			return "";
		}
		if (!imgserverurl.endsWith("/"))
		{
			imgserverurl = imgserverurl + "/";
		}
		// This check runs after the slash is appended, so a lone "/" also gets the domain prefix.
		if (imgserverurl.startsWith("/"))
		{
			String ensembleUrl = data.getRequest().getFullDomain();
			imgserverurl = ensembleUrl + imgserverurl;
		}
		return imgserverurl;
	}
	
	/**
	 * Returns cached content when present; the text starts with a newline and has none at the end,
	 * because each line is prefixed with one.
	 */
	public String readFile (String filename) throws IOException
	{
		return ClientLibraryGlobal.getMe().readFile(filename);
	}
	
	// CSAPI base script helpers
	
	private static String assignPTEnsembleVar (String var, String value)
	{
		// String.valueOf turns a null value into the text null, so the JS gets the quoted string
		// 'null' rather than failing; e.g. ("apiversion", "v2") yields PTEnsemble.apiversion =
		// 'v2'; plus a newline.
		return "PTEnsemble." + var + " = '" + CSAPIHelper.escapeJS(String.valueOf(value)) + "';\n";
	}
	
	private static String assignPTEnsembleVar (String var, JSONArray json)
	{
		// The JSON array's text is inserted unquoted, so the client receives an array literal, not
		// a string.
		return "PTEnsemble." + var + " = " + json + ";\n";
	}
	
	/**
	 * Collects the domains of all registered resources whose internal prefix is absolute. In
	 * secure mode it stores the lowercase hex MD5 of each full domain; otherwise it stores the
	 * parsed URL object.
	 */
	private JSONArray getGlobalGatewaySpaceAsJson (boolean secure)
	{
		JSONArray json = new JSONArray();
		for (Iterator<IRunnerResource> iter = persistenceSvc.getAllResources().iterator(); iter.hasNext();)
		{
			IRunnerResource resource = iter.next();
			String prefix = resource.getInternalURLPrefix();
			// Root-relative prefixes have no domain of their own to publish, so they are skipped.
			if (prefix.startsWith("/")) continue;
			try
			{
				PTEnsUrl url=new PTEnsUrl(prefix);
				if (secure)
				{
				    String domain = url.getFullDomain(true);
					// A new digest per resource, since digest() resets state and the instance is
					// not shared.
					MessageDigest digest = MessageDigest.getInstance("MD5");;
				    byte[] bits = digest.digest(domain.getBytes("UTF-8"));
				    json.put(new String(Hex.encodeHex(bits)));
				}
				else
				{
				    json.put(url);
				}
			}
			catch (MalformedURLException e)
			{
				// A malformed prefix skips only that resource; the loop continues.
				e.printStackTrace();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				// These failures would repeat for every resource, so the loop ends and the array
				// built so far is returned.
				break;
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				break;
			}
		}
		return json;
	}
	
	/**
	 * Generates the following JS:
	 * PTEnsemble.imageServerURL=[image server absolute URL];
	 * PTEnsemble.baseScriptPath=[base script path];
	 * PTEnsemble.scriptVersion=[version];
	 * PTEnsemble.ensembleHost=[ensemble host];
	 * PTEnsemble.apiresource="inject";
	 * PTEnsemble.apiversion="v2";
	 * PTEnsemble.editorType="pagelet";
	 * PTEnsemble.pageletType="pagelet";
	 * PTEnsemble.htmltransformerRestApi=[ensemble host]/api/v2/ensemble/transformer/html;
	 * PTEnsemble.urltransformerRestApi=[ensemble host]/api/v2/ensemble/transformer/url;
	 * PTEnsemble.taglocatorRestApi=[ensemble host]/api/v2/ensemble/taglocator;
	 * PTEnsemble.globalGatewaySpace=[array of MD5-hashed gateway domains];
	 */
	public String getCSAPIHeader (IUrl url)
	{
		// PTEnsemble is declared first because every following assignment sets a property on it;
		// the client scripts read these values, e.g. the includer callback copies imageServerURL
		// and scriptVersion.
		String s = "";
		// assign variables
		s += "PTEnsemble = function() {};\n";
		// May be "" when no image server URI is configured.
		s += assignPTEnsembleVar ("imageServerURL", imageServerUrl);
		s += assignPTEnsembleVar ("baseScriptPath", BASE_PATH);
		s += assignPTEnsembleVar ("scriptVersion", ClientLibraryGlobal.getMe().getVersion());
		s += assignPTEnsembleVar ("ensembleHost", url.getAppBaseURL());
		s += assignPTEnsembleVar ("apiresource", "inject");
		s += assignPTEnsembleVar ("apiversion", "v2");
		s += assignPTEnsembleVar ("editorType", "pagelet");	// this version of the function is only used for pagelets
		s += assignPTEnsembleVar ("pageletType", "pagelet");
		// Each REST endpoint is built by appending a fixed path to the application base URL taken
		// from the request URL.
		s += assignPTEnsembleVar ("htmltransformerRestApi", url.getAppBaseURL() + "/api/v2" + "/ensemble/transformer/html");
		s += assignPTEnsembleVar ("urltransformerRestApi", url.getAppBaseURL() + "/api/v2" + "/ensemble/transformer/url");
		s += assignPTEnsembleVar ("taglocatorRestApi", url.getAppBaseURL() + "/api/v2" + "/ensemble/taglocator");
		s += assignPTEnsembleVar ("globalGatewaySpace", getGlobalGatewaySpaceAsJson(true));	// domains are MD5-hashed (secure=true)
		return s;
	}
	
	
	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getPTIncluderScript (boolean bStatic)
	{
		return getPTIncluderScript(bStatic, null, null);
	}
	/**
	 * A null name means no component is loaded; a null locale falls back to the default locale
	 * inside the local class.
	 */
	public String getPTIncluderScript (boolean bStatic, String name, XPLocale locale)
	{
		String s = "\n";
		
		// Declared locally so its callback can carry locale and name; the callback runs after
		// ptincluder.js loads and configures PTIncluder from the PTEnsemble values set by
		// getCSAPIHeader, which must therefore run first.
		class PTIncluderJSFile extends ExternalJSFile		// new "class within a method" family member
		{
			private XPLocale locale;
			private String name;
			
			PTIncluderJSFile (ClientLibrary clientLibrary, String imageServerURL, XPLocale locale, String name)
			{
				super (clientLibrary, imageServerURL, "jsensemble", "ptincluder");
				if (locale == null)
				{
					this.locale = XPLocale.GetDefault();
				}
				else
				{
					this.locale = locale;
				}
				this.name = name;
			}
			
			/**
			 * Called lazily by ExternalJSFile after construction, so this class's own fields are
			 * set by the time it runs.
			 */
			@Override
			protected String getCallbackCode()
			{
				String lang = locale.GetLanguage();
				// for PTIncluder, "en!en-ca" -> "en"
				if (lang.length() > 2)
				{
					lang = lang.substring(0, 2);
				}
				String country = locale.GetCountry();
				if (country != null)
				{
					// The country is upper-cased for PTIncluder; a null country is passed on
					// unchanged.
					country = XPStringUtility.ToUpperCase(country);
				}
				
				String s = "\n";
				s += "	PTIncluder.imageServerURL = PTEnsemble.imageServerURL;\n";
				s += "	PTIncluder.basePath = PTEnsemble.baseScriptPath;\n";
				s += "	PTIncluder.VERSION = PTEnsemble.scriptVersion;\n";
				s += "	" + assignJSStringVariable("PTIncluder.lang", lang);
				s += "	" + assignJSStringVariable("PTIncluder.country", country);
				s += "	" + assignJSStringVariable("PTIncluder.debug", "false");
				if (name != null)
				{
					// The component name is escaped before it is quoted inside the generated call.
					s += "	PTIncluder.loadComponent('" + CSAPIHelper.escapeJS(name) + "');\n";
				}
				return s;
			}
		}
		
		PTIncluderJSFile jsFile = new PTIncluderJSFile(this, imageServerUrl, locale, name);
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}
	
	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getPTUtilScript (boolean bStatic)
	{
		String s = "";
		// Uses no callback, so the loader passes the generic onScriptLoad as the completion
		// function.
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsutil", "PTUtil");
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}

	public String getPTPortletServicesScript (boolean bStatic)
	{
		String s = "";
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsportlet", "PTPortletServices");
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}
	
	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getPTDateFormatsScript (boolean bStatic)
	{
		String s = "";
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsutil", "PTDateFormats");
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}

	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getPTXMLScript (boolean bStatic)
	{
		String s = "";
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsxml", "PTXML");
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}

	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getInjectScript (boolean bStatic)
	{
		String s = "";
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsensemble", "inject");
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}
	
	/**
	 * Reads the APPLICATION_CONTEXT_HELPER_FILE from the classpath
	 * @return content of the APPLICATION_CONTEXT_HELPER_FILE
	 * @throws IOException
	 */
	public String getApplicationContextHelperScript(IUrl ensembleUrl) throws IOException
	{
		String script =  readFile (APPLICATION_CONTEXT_HELPER_FILE);
		// Every occurrence of the marker in the helper script becomes the application context of
		// the given URL.
		script = script.replaceAll("__APPLICATION_CONTEXT__", ensembleUrl.getAppContext().toString());
		return script;
	}

	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getInterIFrameCSAPIHelperScript (IUrl ensembleUrl, boolean bStatic)
	{
		String s = "\n";
		
		
		// Its callback registers the domain and application context of the given URL with
		// InterIFrameCSAPIHelper once the script has loaded.
		class InterIFrameCSAPIHelperFile extends ExternalJSFile		// new "class within a method" family member
		{
			private IUrl ensembleUrl;
			
			InterIFrameCSAPIHelperFile (ClientLibrary clientLibrary, String imageServerURL, IUrl ensembleUrl)
			{
				super (clientLibrary, imageServerURL, "jsensemble", "interiframecsapihelper");
				this.ensembleUrl = ensembleUrl;
			}
			
			@Override
			protected String getCallbackCode()
			{
				return "	InterIFrameCSAPIHelper.AddDomainHostToBroadcastList('" + CSAPIHelper.escapeJS(String.valueOf(ensembleUrl.getFullDomain())) + "','"+CSAPIHelper.escapeJS(String.valueOf(ensembleUrl.getAppContext()))+"');\n";
			}
		}
		
		InterIFrameCSAPIHelperFile jsFile = new InterIFrameCSAPIHelperFile(this, imageServerUrl, ensembleUrl);
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}

	/**
	 * Reads the CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE from the classpath and injects InterIFrameCSAPIHelper
	 * @return content of the CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE
	 * @throws IOException
	 */
	public String getCrossDomainCSAPIMessageFile (IUrl ensembleUrl) throws IOException
	{
		String html = readFile(CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE);
		// The static form is used because the result is inserted into an HTML page as script tags
		// rather than run through the dynamic loader.
		String js = getInterIFrameCSAPIHelperScript (ensembleUrl, true);
		html = html.replace(CROSS_DOMAIN_IFRAME_CSAPI_MESSAGE_FILE_PLACEHOLDER, js);
		return html;
	}

	public String getAjaxOverrideScript() throws IOException
	{
		return readFile (AJAX_OVERRIDE_FILE);
	}
	
	/**
	 * @param bStatic - generate static or dynamic script loader code
	 */
	public String getRestTransformScript (boolean bStatic)
	{
		String s = "\n";
		ExternalJSFile jsFile = new ExternalJSFile(this, imageServerUrl, "jsensemble", REST_TRANSFORM_FILE);
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}
	
	public String getIFrameResizeHtml() throws IOException
	{
		return readFile(IFRAME_RESIZE_FILE);
	}
	
	public String getChromeTemplateHtml (boolean isADFChrome, Locale locale) throws IOException
	{
		// Picks one of four templates from the ADF flag and the writing direction; for example,
		// ADF chrome with a right-to-left locale reads adfchrome-r2l.html.
		boolean rightLeft = BidiUtil.isRightToLeft(locale);
		
		if (isADFChrome)
		{
			String file = (rightLeft)? ADF_CHROME_TEMPLATE_FILE_R2L : ADF_CHROME_TEMPLATE_FILE;
			return readFile(file);
		}

		String file = (rightLeft)? CHROME_TEMPLATE_FILE_R2L : CHROME_TEMPLATE_FILE;
		return readFile(file);
	}
	
	public String getIFrameResizeParentPageFN() throws IOException
	{
		return readFile ("iframeresize.js");
	}
	
	/**
	 * The callback passes the pagelet instance ID and the resize page URL derived from the servlet
	 * request to resizeIFrameInit, both escaped as JS strings.
	 */
	public String getIFrameResizeIFramePageFN (PageletRequest pageletRequest, HttpServletRequest request, boolean bStatic)
	{
		String s = "\n";
		class ResizeJSFile extends ExternalJSFile		// new "class within a method" family member
		{
			private PageletRequest pageletRequest;
			HttpServletRequest request;
			
			ResizeJSFile (ClientLibrary clientLibrary, String imageServerURL, PageletRequest pageletRequest, HttpServletRequest request)
			{
				super (clientLibrary, imageServerURL, "jsensemble", "resizeiframe");
				this.pageletRequest = pageletRequest;
				this.request = request;
			}
			
			@Override
			protected String getCallbackCode()
			{
				String s = "\n";
				s += "	resizeIFrameInit('" + CSAPIHelper.escapeJS(String.valueOf(pageletRequest.GetPageletInstanceID())) + "', '" + CSAPIHelper.escapeJS(String.valueOf(pageletRequest.GetResizePage(request))) + "');\n";
				return s;
			}
		}
		
		ResizeJSFile jsFile = new ResizeJSFile(this, imageServerUrl, pageletRequest, request);
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}

	/**
	 * Same pattern as the resize helper: poller.js is loaded, then ptPollInit receives the relay
	 * URL computed from this request.
	 */
	public String getPageletPollFN (PageletRequest pageletRequest, HttpServletRequest request, boolean bStatic)
	{
		String s = "\n";
		class PollJSFile extends ExternalJSFile		// new "class within a method" family member
		{
			private PageletRequest pageletRequest;
			HttpServletRequest request;
			
			PollJSFile (ClientLibrary clientLibrary, String imageServerURL, PageletRequest pageletRequest, HttpServletRequest request)
			{
				super (clientLibrary, imageServerURL, "jsensemble", "poller");
				this.pageletRequest = pageletRequest;
				this.request = request;
			}
			
			@Override
			protected String getCallbackCode()
			{
				String s = "\n";
				s += "	ptPollInit('" + CSAPIHelper.escapeJS(String.valueOf(pageletRequest.GetRelay(request))) + "');\n";
				return s;
			}
		}
		
		PollJSFile jsFile = new PollJSFile(this, imageServerUrl, pageletRequest, request);
		s += jsFile.getLoadScriptCode(bStatic);
		return s;
	}
	
	/**
	 * The caller must pass markup already escaped for a single-quoted JS string; it is inserted
	 * verbatim between the quotes.
	 */
	public static String getMarkupInjectScript(String escapedMarkupToInject)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("document.write('");
		sb.append(escapedMarkupToInject);
		sb.append("');");
		
		return sb.toString();
	}
	
	/**
	 * Singleton class containing all the data structures that are shared for all the instances of the enclosing java class.
	 * It should not contain any references to instances of other classes which are different for each instance.
	 */
	private static class ClientLibraryGlobal
	{
		/**
		 * Stored in the runner application, not in per-request data, so one cache and one version
		 * value serve every ClientLibrary.
		 */
		private static final String KEY = "com.lansadex.runner.impl.transformers.ClientLibraryGlobal";
		
		/**
		 * Maps a classpath resource name to its content; only successful reads are stored, so a
		 * failed read is retried on the next call.
		 */
		private Hashtable<String, String> hashFiles;
		private String version;
		
		public ClientLibraryGlobal()
		{
			hashFiles = new Hashtable<String, String>();
			version = null;
		}
		
		/**
		 * Synchronized on the class so concurrent first calls cannot create and register two
		 * instances.
		 */
		public static synchronized ClientLibraryGlobal getMe()
		{
			IRunnerApplication runnerApp= ApplicationService.getInstance();
			ClientLibraryGlobal me = (ClientLibraryGlobal) runnerApp.get(KEY);
			if(me == null)
			{
				me = new ClientLibraryGlobal();
				runnerApp.set(KEY, me);
			}
			return me;
		}
		
		/**
		 * Computed once and then returned from the field; if reading fails, the fallback LATEST is
		 * also kept permanently.
		 */
		public synchronized String getVersion()
		{
			if (version == null)
			{
				try
				{
					// trim removes the leading newline that readFile adds and any trailing
					// whitespace in the resource.
					version = readFile ("version").trim();
				}
				catch (IOException e)
				{
					getLogger().log(Level.SEVERE, "Can not read JS version. version file is probably missing from the classpath.", e);
					version = "LATEST";
				}
			}
			return version;
		}
		
		/**
		 * Synchronized on the instance, so concurrent requests for an uncached file read it only
		 * once and never see a partially filled cache.
		 */
		public synchronized String readFile (String filename) throws IOException
		{
			String script = hashFiles.get(filename);
			if (script == null)
			{
				try
				{
					ClassLoader cl = ClientLibrary.class.getClassLoader();
					// Resources are resolved with the class loader of ClientLibrary, so names are
					// relative to the classpath root.
					BufferedReader reader = new BufferedReader (new InputStreamReader(cl.getResourceAsStream(filename)));
					String line;
					XPStringBuilder sb = new XPStringBuilder();
					try
					{
						while ( (line = reader.readLine()) != null )
						{
							// Each line is prefixed with a newline; a two-line file "a","b" becomes a
							// newline, a, a newline, b, with the original line endings normalized.
							sb.Append('\n'+line);
						}
					}
					finally
					{
						reader.close();
					}
					script = sb.ToString();
					hashFiles.put(filename, script);
				}
				catch (IOException e)
				{
					getLogger().log(Level.SEVERE, "Error reading JS resource from "+filename, e);
					throw e;
				}

				catch (Exception e)
				{
					getLogger().log(Level.SEVERE, "Error reading JS resource from "+filename, e);
					// Any non-I/O failure, such as a resource that cannot be opened, is logged and
					// surfaced to callers as an IOException.
					throw new IOException(e);
				}
			}
			return script;		
		}

		private Logger getLogger()
		{
			return Logger.getLogger(AppLoggingComponent.LOGGER_OTHER.getComponentName());
		}
	}
	
}
