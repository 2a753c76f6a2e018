/*
 * Builds HTML script markup that loads the PTIncluder loader from an image server and then asks it
 * to load a named JS component, passing it locale and debug settings, and also computes component
 * URLs. Instances come from GetIncluder with an image server URL. The GenerateIncludes overloads
 * all funnel into the (name, locale) form, which normalizes the base path and the server URL's
 * trailing slash and writes them back to the instance fields, so later calls and GetBaseURL see
 * the adjusted values. Every value placed inside a single-quoted JS literal goes through escapeJS.
 */
package com.lansadex.jsincluder;

import com.lansadex.openfoundation.internationalization.XPLocale;
import com.lansadex.openfoundation.util.XPIllegalArgumentException;
import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openlog.OpenLogService;
import com.lansadex.openlog.OpenLogger;

/**
 * The public API for including the JS components.
 */
public final class JSIncluder {
	/** OpenLogger used for logging and error tracking. */
	private static OpenLogger log = OpenLogService.GetLogger(OpenLogService.GetComponent("UI_Infrastructure"), "com.lansadex.jsincluder.JSIncluder");

	/**
	 * Version name that selects the latest version of a component.
	 */
	public static final String LATEST_VERSION = "LATEST";

	/** The default base path for all JS. */
	public static final String BASE_PATH = "lansadex/common/private/js/";

	/** The path to the jsIncluder pageware.*/
	private static final String JSINCLUDER_PATH = BASE_PATH + "jsincluder/" + LATEST_VERSION + "/PTIncluder.js";

	/** The base URL of the image server. */
	protected String m_imageServerURL = null;

	/** The base path of the JS components. */
	protected String m_basePath = null;

	/** The flag to display debug versions of the JS. */
	protected boolean m_debug = false;

	/**
	 * The field is assigned before the check, and null or whitespace-only URLs are rejected
	 * through IsDefined, so a constructed instance always holds a non-blank URL.
	 */
	private JSIncluder(String imageServerURL) {
		m_imageServerURL = imageServerURL;

		if (!IsDefined(m_imageServerURL)) {
			throw new XPIllegalArgumentException("You must specify an imageserver URL.");
		}
	}

	/**
	 * Get an instance of JSIncluder.
	 */
	public static final JSIncluder GetIncluder(String imageServerURL) {
		// Any Exception from construction, including the blank-URL rejection, is logged and turned
		// into null, so callers must check the result.
		try {
			return new JSIncluder(imageServerURL);
		} catch (Exception e) {
			log.Error(e, "Unable to create JSIncluder instance.");
			return null;
		}
	}

	/**
	 * Generate the &lt;script&gt; tags to insert the JS component into an HTML page.
	 * @param name Component name.
	 * @return String containing the &lt;script&gt; tags necessary for inserting the specified PTInclude component into the page.
	 */
	public String GenerateIncludes(String name) {
		// Passing a null locale makes the two-argument form fall back to XPLocale.GetDefault().
		return GenerateIncludes(name, null);
	}// GenerateIncludes()

	/**
	 * Generate the &lt;script&gt; tags to insert the JS component into an HTML page.
	 * The version is specified in the page by embedding a version string.
	 * 
	 * @param name		Component name.
	 * @param version	The specified version of the component. Optional.
	 * @param locale	XPLocale Object.
	 * @return String containing the &lt;script&gt; tags necessary for inserting the specified PTInclude component into the page.
	 */
	public String GenerateIncludes(String name, String version, XPLocale locale) {
		return GenerateIncludes(name, version, locale, true);
	}// GenerateIncludes()

	/**
	 * Builds the full loader markup first, then may append a version marker script after it.
	 */
	public String GenerateIncludes(String name, String version, XPLocale locale, boolean includeIncluderScript) {
		// First generate the includer script, then append the version string
		String partialOutput = GenerateIncludes(name, locale);

		// Versions null, "", "-1" and "0" add nothing; for name "Menu" and version "2" the marker
		// assigns window['Menu_2'] = window, and the name keeps its case here even though
		// loadComponent receives it lowercased.
		if (version != null && !version.equals("") && !version.equals("-1") && !version.equals("0")) {
			XPStringBuilder sb = new XPStringBuilder();
			sb.Append("\n<script type=\"text/javascript\">\n");
			sb.Append("window['" + escapeJS(name + "_" + version) + "'] = window;\n");
			sb.Append("</script>");
			partialOutput += sb.ToString();
		}

		return partialOutput;
	}

	/**
	 * Generate the &lt;script&gt; tags to insert the JS component into an HTML page.
	 * 
	 * @param name		Component name.
	 * @param locale	XPLocale Object.
	 * @return String containing the &lt;script&gt; tags necessary for inserting the specified PTInclude component into the page.
	 */
	public String GenerateIncludes(String name, XPLocale locale) {
		// A blank name throws before any instance field is modified.
		if (!IsDefined(name))
			throw new XPIllegalArgumentException("'name' argument not defined in JSIncluder.GenerateIncludes()");

		// Normalize the name of the component here.
		name = XPStringUtility.ToLowerCase(name);

		if (locale == null)
			locale = XPLocale.GetDefault();

		// The language is cut to two characters, so "eng" becomes "en", while shorter codes are
		// kept as they are.
		String lang = locale.GetLanguage();
		// We only want the first two characters.
		if (lang.length() > 2)
			lang = lang.substring(0, 2);

		// Get country code.  Always force to be uppercase.
		String country = locale.GetCountry();

		// A null country stays null, and escapeJS then emits it as an empty string, giving
		// PTIncluder.country = ''.
		if (country != null)
			country = XPStringUtility.ToUpperCase(country);

		// The defaulted, slash-stripped, slash-terminated path is stored back in m_basePath, so
		// "/js/lib" becomes "js/lib/" for this call and for every later caller.
		if (!IsDefined(m_basePath))
			m_basePath = BASE_PATH;

		m_basePath = FixPath(m_basePath);
		if (!XPStringUtility.EndsWith(m_basePath, "/")) {
			m_basePath += "/";
		}

		// Fix ending slashes.
		if (!XPStringUtility.EndsWith(m_imageServerURL, "/")) {
			// Because the field itself is changed, the slash is added only once across repeated
			// calls.
			m_imageServerURL += "/";
		}

		XPStringBuilder sb = new XPStringBuilder();
		sb.Append("<script type=\"text/javascript\">\n");
		// Only use document.write() to load the PTIncluder if it is not already on the page.
		sb.Append("if (!document.getElementById('PTIncluder-js')) {\n");
		// The closing tag is split as '</scr'+'ipt>' so the HTML parser does not end the enclosing
		// script block at that text; the id lets the guard above skip a second copy.
		sb.Append("document.write('<script id=\"PTIncluder-js\" type=\"text/javascript\" src=\"" + escapeJS(m_imageServerURL + JSINCLUDER_PATH) + "\"></scr'+'ipt>');\n");
		sb.Append("}\n");
		sb.Append("</script>\n");

		sb.Append("<script type=\"text/javascript\">\n");

		sb.Append("PTIncluder.imageServerURL = '" + escapeJS(m_imageServerURL) + "';\n");
		sb.Append("PTIncluder.basePath = '" + escapeJS(m_basePath) + "';\n");
		sb.Append("PTIncluder.lang = '" + escapeJS(lang) + "';\n");
		sb.Append("PTIncluder.country = '" + escapeJS(country) + "';\n");

		// NOTE: This should always print out a 'true' or 'false'.
		sb.Append("PTIncluder.debug = " + (m_debug ? "true" : "false") + ";\n");

		// The component name was lowercased above, so "Menu" and "menu" load the same component.
		sb.Append("PTIncluder.loadComponent('" + escapeJS(name) + "');\n");

		sb.Append("</script>");

		return sb.ToString();
	}// GenerateIncludes()

	/**
	 * Returns the URL necessary to load a component by itself.  Useful for unit testing/diagnostics.
	 * 
	 * @param name		The component name.
	 * @param version	The version desired.
	 * @param imageServerURL The server URL the component URL is built on.
	 * @return The URL for the component.
	 */
	public String GetDiagnosticURL(String name, String version, String imageServerURL) {
		// A null server URL becomes "" and then gets a slash, so the resulting URL starts with
		// "/".
		if (imageServerURL == null) {
			imageServerURL = "";
		}

		// Normalize name.
		name = XPStringUtility.ToLowerCase(name);

		String basePath = m_basePath;
		String imgServerURL = m_imageServerURL;

		if (!IsDefined(version))
			version = LATEST_VERSION;

		if (!IsDefined(basePath))
			basePath = BASE_PATH;

		basePath = FixPath(basePath);
		if (!XPStringUtility.EndsWith(basePath, "/")) {
			basePath += "/";
		}

		// Fix ending slashes.
		if (!XPStringUtility.EndsWith(imgServerURL, "/")) {
			imgServerURL += "/";
		}
		if (!XPStringUtility.EndsWith(imageServerURL, "/")) {
			imageServerURL += "/";
		}

		// Built from the parameter URL on local copies, leaving instance fields untouched; for
		// name "Menu", no version, server "img" and the default base path, the result is
		// "img/lansadex/common/private/js/menu/LATEST/component.js".
		String url = imageServerURL + basePath + name + '/' + version + "/component.js";

		return url;
	}

	/**
	 * Get the debug enabled status.
	 */
	public boolean GetDebugEnabled() {
		return m_debug;
	}

	/**
	 * Set the debug enabled status.
	 */
	public void SetDebugEnabled(boolean debug) {
		m_debug = debug;
	}

	public String GetBasePath() {
		// Lazily normalizes the default path; a path already stored by GenerateIncludes is
		// returned as is.
		if (!IsDefined(m_basePath)) {
			m_basePath = BASE_PATH;
			m_basePath = FixPath(m_basePath);
			if (!XPStringUtility.EndsWith(m_basePath, "/")) {
				m_basePath += "/";
			}
		}

		return m_basePath;
	}

	public String GetBaseURL(String name) {
		// Joins the parts with no separator added after the server URL, which ends in a slash only
		// if supplied that way or after a GenerateIncludes call; the name is used as given.
		return m_imageServerURL + GetBasePath() + name + "/" + LATEST_VERSION + "/";
	}

	/**
	 * Ignores the given base path; the default base path is always used.
	 */
	public void SetBasePath(String basePath) {
	}// SetBasePath()

	public static String GeneratePTIncluder() {
		String output = "";

		return output;
	}

	/**
	 * A convenience method to ensure that strings are defined.
	 */
	public static boolean IsDefined(String str) {
		// Strings that trim to empty count as undefined, just like null.
		return str != null && XPStringUtility.Trim(str).length() > 0;
	}// isDefined()

	/**
	 * Ensure that paths don't start with a slash.
	 * @param path The path to fix.
	 * @return     The fixed path.
	 */
	public static String FixPath(String path) {
		// Null yields "", and every leading slash is removed, so "//a/b" becomes "a/b".
		if (path == null) {
			return "";
		}

		while (XPStringUtility.StartsWith(path, "/")) {
			path = XPStringUtility.Substring(path, 1);
		}

		return path;
	}// FixPath()

	/**
	  * Encode a string so that it can be embedded in a single-quoted JS string.
	  * @param s The string to encode.
	  * @return The encoded string.
	*/
	public static final String escapeJS(String s) {
		// A null input yields an empty string.
		if (s == null)
			s = "";

		XPStringBuilder sb = new XPStringBuilder();

		int n = s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);

			switch (c) {
			// A newline becomes the two characters backslash and n, which keeps the literal on one
			// line.
			case '\n':
				sb.Append("\\n");
				break;
			case '\r':
				// Carriage returns are dropped.
				sb.Append("");
				break;
			case '"':
				sb.Append("&quot;");
				break;
			case '\'':
				// The content is often placed into JS strings wrapped in single quotes.
				sb.Append("\\'");
				break;
			case '<':
				sb.Append("\\u003c");
				break;
			case '>':
				sb.Append("\\u003e");
				break;
			// A backslash is doubled so it is not read as the start of an escape sequence.
			case '\\':
				sb.Append("\\\\");
				break;
			case 0x9:
				sb.Append("\t");
				break;
			case 0x0:
				// NUL characters become a space.
				sb.Append(" ");
				break;
			// The yen sign is emitted as the HTML entity &yen;.
			case 0x00A5:
				sb.Append("&yen;");
				break;
			// All other characters are copied unchanged.
			default:
				sb.Append(c);
			}
		}

		return sb.toString();
	}// escapeJS()

}// JSIncluder
