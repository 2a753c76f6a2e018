/*
 * Defines the recognised opp_ parameters. Each constant holds an ID made of opp_ plus a short
 * code, its aliases, an expected value type and optional value patterns; the iframe entries also
 * carry an attribute name and a default. Lookup by name ignores case, matches the ID or an alias,
 * and takes the first matching constant in declaration order, while reading from a parameter map
 * uses exact keys, trying the ID first and then each alias. validateParamValue checks a raw string
 * against the type and the patterns and returns it unchanged or null. Two static lists sort
 * constants into general and iframe-styling groups, and some constants are in neither.
 */
package com.lansadex.runner.pagelets;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum PageletInjectParams
{	
	PGPARAM_CALLING_PAGE("cp", "callingpage", URL.class, null),
	PGPARAM_INSTANCE_ID("id", "instanceid", Number.class, null), 
	PGPARAM_CONTENT_TYPE("ct", "content-type", String.class, new String[] {"^(iframe|html)$"}), 
	PGPARAM_JSWRAP("js", "jswrap", Boolean.class, null),
	PGPARAM_INCLUDE_CSAPI("api", "csapi", Boolean.class, null),
	PGPARAM_ON_HTTP_ERROR("err", "onhttperror", String.class, null),
	PGPARAM_CONSUME_PAGE("co", "consumepage", Boolean.class, null),
	PGPARAM_FORCE_ABSOLUTE_URLS("au", "absurls", Boolean.class, null),
	PGPARAM_CONTEXT("ctx", "context", String.class, null),
	PGPARAM_ELEMENTID("eid", "elementid", String.class, null),
	PGPARAM_ISCOMMUNITY("com", "iscommunity", Boolean.class, null),
	PGPARAM_RESIZEPAGE("rzp", "resizepage", URL.class, null),
	PGPARAM_PRODUCER_URL("url", "url", URL.class, null),
	/**
	 * Uses the six-argument form with a null replaceWith only to give this entry a default of
	 * none.
	 */
	PGPARAM_CHROME("cr", "chrome", null, "none", String.class, null),
	PGPARAM_CHROME_CSS("crcs", "chrome-css", URL.class, null),
	PGPARAM_RELAY_URL("rel", "pagelet-relay", URL.class, null),
	PGPARAM_INLINE_REFRESH("ir", "inline-refresh", Boolean.class, null),
	PGPARAM_INLINE_REFRESH_TIME("rt", "refresh-time", Number.class, null),
	PGPARAM_CLIPPING_STRATEGY("cst", "clipstrategy", String.class, null),
	// iframe styling params
	PGPARAM_IFRAME_WIDTH("fw", "ifwidth", "width", "100%", String.class, new String[] { "^(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))(($)|(\\s*(pixels|px|%)$))","^auto$" }),
	PGPARAM_IFRAME_HEIGHT("fh", "ifheight", "height", "250px", String.class, new String[] { "^(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))(($)|(\\s*(pixels|px|%)$))","^auto$"  }),
	PGPARAM_IFRAME_FRAMEBORDER("fb", "ifborder", "frameborder", "0", String.class, new String[] {"^(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))(($)|(\\s*(pixels|px|%)$))" }),
	PGPARAM_IFRAME_ALIGN("fa", "ifalign", "align", null, String.class, new String[] {"^(left|right|top|middle|bottom)$"}),
	PGPARAM_IFRAME_DESC("fd", "ifdesc", "longdesc", null, String.class, null),
	PGPARAM_IFRAME_MARGINHEIGHT("fmh", "ifmarginheight", "marginheight", null, String.class, new String[] {"^(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))(($)|(\\s*(pixels|px|%)$))"}),
	PGPARAM_IFRAME_MARGINWIDTH("fmw", "ifmarginwidth", "marginwidth", null, String.class, new String[] {"^(([0-9]+\\.[0-9]*)|([0-9]*\\.[0-9]+)|([0-9]+))(($)|(\\s*(pixels|px|%)$))"}),
	PGPARAM_IFRAME_SCROLLING("fsc", "ifscrolling", "scrolling", "auto", String.class, new String[] {"^(yes|no|auto)$"}),
	PGPARAM_IFRAME_STYLE("fs", "ifstyle", "style", null, String.class, null),
	PGPARAM_IFRAME_CLASS("fc", "ifclass", "class", null, String.class, null);

	/**
	 * Full key, always opp_ plus the short code; the short code alone is not stored and does not
	 * match in isParam or getParam.
	 */
	private String m_sID = null;
	private String[] m_aliases = null;
	/**
	 * Set only by the six-argument constructors, so it is null for every entry built with four
	 * arguments.
	 */
	private String m_replaceWith = null;
	private String m_defaultValue = null;
	/**
	 * Never null after construction, because both full constructors fall back to String.class.
	 */
	private Class m_paramClass = null;
	private String[] m_validForms = null;
	
	// general inject parameters
	private static List<PageletInjectParams> m_GeneralInjectParam = null;
	// iframe styling parameters
	private static List<PageletInjectParams> m_IFrameStylingParams = null;
	
	/**
	 * Runs after all constants exist, so the lists can refer to them. The field declarations with
	 * = null come earlier in the source, so they run first and do not overwrite these lists.
	 * PGPARAM_PRODUCER_URL, PGPARAM_CHROME, PGPARAM_CHROME_CSS and PGPARAM_CLIPPING_STRATEGY
	 * belong to neither list.
	 */
	static
	{
		m_GeneralInjectParam = new ArrayList<PageletInjectParams>();
		m_GeneralInjectParam.add(PGPARAM_CALLING_PAGE);
		m_GeneralInjectParam.add(PGPARAM_INSTANCE_ID);
		m_GeneralInjectParam.add(PGPARAM_CONTENT_TYPE);
		m_GeneralInjectParam.add(PGPARAM_JSWRAP);
		m_GeneralInjectParam.add(PGPARAM_INCLUDE_CSAPI);
		m_GeneralInjectParam.add(PGPARAM_ON_HTTP_ERROR);
		m_GeneralInjectParam.add(PGPARAM_CONSUME_PAGE);
		m_GeneralInjectParam.add(PGPARAM_FORCE_ABSOLUTE_URLS);
		m_GeneralInjectParam.add(PGPARAM_CONTEXT);
		m_GeneralInjectParam.add(PGPARAM_ELEMENTID);
		m_GeneralInjectParam.add(PGPARAM_ISCOMMUNITY);
		m_GeneralInjectParam.add(PGPARAM_RESIZEPAGE);
		m_GeneralInjectParam.add(PGPARAM_RELAY_URL);
		m_GeneralInjectParam.add(PGPARAM_INLINE_REFRESH);
		m_GeneralInjectParam.add(PGPARAM_INLINE_REFRESH_TIME);
		
		m_IFrameStylingParams = new ArrayList<PageletInjectParams>();
		m_IFrameStylingParams.add(PGPARAM_IFRAME_WIDTH);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_HEIGHT);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_FRAMEBORDER);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_ALIGN);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_DESC);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_MARGINHEIGHT);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_MARGINWIDTH);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_SCROLLING);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_STYLE);
		m_IFrameStylingParams.add(PGPARAM_IFRAME_CLASS);
	}
		
	private PageletInjectParams(String _sID, String[] aliases, Class paramClass, String[] validForms) 
	{
		m_sID = "opp_" + _sID;
		m_aliases = aliases;
		m_replaceWith = null;
		m_defaultValue = null;
		m_paramClass = paramClass;
		m_validForms = validForms;
		if(m_paramClass == null)
			m_paramClass = String.class;
	}
	
	/**
	 * Wraps the single alias in a one-element array, so every constant declared here ends up with
	 * a non-null alias array.
	 */
	private PageletInjectParams(String _sID, String alias, Class paramClass, String[] validForms) 
	{
		this(_sID, new String[] {alias}, paramClass, validForms);
	}
	
	private PageletInjectParams(String _sID, String[] aliases, String _replaceWith, String _defaultValue, Class paramClass, String[] validForms) 
	{
		m_sID = "opp_" + _sID;
		m_aliases = aliases;
		m_replaceWith = _replaceWith;
		m_defaultValue = _defaultValue;
		m_paramClass = paramClass;
		m_validForms = validForms;
		if(m_paramClass == null)
			m_paramClass = String.class;
	}
	
	private PageletInjectParams(String _sID, String alias, String _replaceWith, String _defaultValue, Class paramClass, String[] validForms) 
	{
		this(_sID, new String[] {alias}, _replaceWith, _defaultValue, paramClass, validForms);
	}

	public String getID()
	{
		return m_sID;
	}
	
	public String getName ()
	{
		return this.getID();
	}
	
	public String getReplaceWith()
	{
		return m_replaceWith;
	}
	
	public String getDefaultValue()
	{
		return m_defaultValue;
	}
	
	public Class getParamClass()
	{
		return m_paramClass;
	}
	
	public String[] getValidForms()
	{
		return m_validForms;
	}
	
	/**
	 * Checks run in order: first the type check (Boolean; Number as an integer or else a double;
	 * URL), then the string check applied to every type, then the valid forms, where one accepted
	 * form is enough. For ifscrolling, yes passes and matches ^(yes|no|auto)$, while maybe fails
	 * that only form and yields null.
	 */
	public String validateParamValue(String value)
	{
		if(value == null)
			return null;
		
		// check type
		
		Class paramClass = this.getParamClass();
		if(paramClass == null)
			paramClass = String.class;
		
		if(paramClass == Boolean.class)
		{
			if(!PageletUtils.validateIsBooleanParamValue(value))
				return null;
		}
		else
		if(paramClass == Number.class)
		{
			if(!PageletUtils.validateIsIntegerParamValue(value))
			{
				if(!PageletUtils.validateIsDoubleParamValue(value))
					return null;
			}
		}
		else
		if(paramClass == URL.class)
		{
			if(!PageletUtils.validateIsURLParamValue(value))
				return null;
		}
		
		if(!PageletUtils.validateIsStringParamValue(value))
			return null;
		
		// check valid forms
		String[] validForms = getValidForms();
		if(validForms != null && validForms.length > 0)
		{
			boolean bValid = false;
			for(int i = 0; i < validForms.length; i++)
			{
				String form = validForms[i];
				if(PageletUtils.validateIsValidFormParamValue(form, value))
				{
					bValid = true;
				}
			}
			if(!bValid)
				return null;
		}
		return value;
	}	
	
	/**
	 * Resolves the name as getParam does, so an unknown name and an invalid value both return
	 * null.
	 */
	public static String validateParamValue(String name, String value)
	{
		PageletInjectParams param = PageletInjectParams.getParam(name);
		if(param != null)
		{
			return param.validateParamValue(value);
		}
		return null;
	}
	
	public String getParam()
	{
		return this.getID();
	}
	
	/**
	 * Keys are compared exactly by the map, unlike the case-insensitive isParam. For
	 * PGPARAM_JSWRAP, a map holding jswrap returns its array once opp_js is not found, but a map
	 * holding only JSWRAP returns null. The ID wins when both the ID and an alias are present.
	 */
	public String[] readValues(Map<String, String[]> paramMap)
	{
		if(paramMap == null)
			return null;
		
		if(paramMap.containsKey(getID()))
			return paramMap.get(getID());
		
		if(paramMap.containsKey(getName()))
			return paramMap.get(getName());
		
		if(m_aliases != null && m_aliases.length > 0)
		{
			for(int i = 0; i < m_aliases.length; i++)
			{
				String alias = m_aliases[i];
				if(alias != null && paramMap.containsKey(alias))
						return paramMap.get(alias);
			}
		}
		
		return null;
	}

	/**
	 * Matches only the full opp_ ID or an alias, ignoring case: OPP_JS and JsWrap match
	 * PGPARAM_JSWRAP, but js alone does not.
	 */
	public boolean isParam(String name) 
	{
		if(name == null || name.equalsIgnoreCase(""))
			return false;
		
		if(name.equalsIgnoreCase(m_sID))
			return true;
		
		if(m_aliases != null && m_aliases.length > 0)
		{
			for(int i = 0; i < m_aliases.length; i++)
			{
				String alias = m_aliases[i];
				if(alias != null && name.equalsIgnoreCase(alias))
						return true;
			}
		}

		return false;
	}

	public Iterator<String> getAliases() 
	{
		if(m_aliases == null)
			return null;
		// The iterator comes from a fixed-size list view of the array, so calling remove on it
		// throws UnsupportedOperationException.
		return Arrays.asList(m_aliases).iterator();
	}
	
	/**
	 * True only when name resolves through getParam to this exact constant; a null param or an
	 * unknown name gives false.
	 */
	public static final boolean isParam(String name, PageletInjectParams param) 
	{
		if(param == null)
			return false;
		
		if(name == null || name.equalsIgnoreCase(""))
			return false;

		PageletInjectParams isparam = getParam(name);
		
		if(isparam == null)
			return false;
		
		if(isparam == param)
			return true;
		
		return false;
	}

	/**
	 * Scans all constants in declaration order and returns the first match, or null for a null,
	 * empty or unknown name.
	 */
	public static final PageletInjectParams getParam(String name) {

		for (PageletInjectParams type : PageletInjectParams.values()) {
			if (type.isParam(name))
				return type;
		}

		return null;
	}

	public static boolean isPageletInjectParam(String param) {
		if(param == null || param.equalsIgnoreCase(""))
			return false;
		
		PageletInjectParams isparam = getParam(param);
		
		if(isparam == null)
			return false;
		
		return true;
	}
	
	public static List<PageletInjectParams> getGeneralInjectParams()
	{
		// Returns the shared static list itself, so a caller that changes it changes the grouping
		// for all later callers.
		return m_GeneralInjectParam;
	}
	
	/**
	 * Resolves the name first, so aliases and IDs in any case work; a recognised parameter outside
	 * the general list, such as url, gives false.
	 */
	public static boolean isGeneralInjectParam(String param) {
		if(param == null || param.equalsIgnoreCase(""))
			return false;
		
		PageletInjectParams isparam = getParam(param);
		
		if(isparam == null)
			return false;
		
		List<PageletInjectParams> params = getGeneralInjectParams();
		for(Iterator<PageletInjectParams> i = params.iterator(); i.hasNext();)
		{
			PageletInjectParams cparam = i.next();
			if(isparam == cparam)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public static List<PageletInjectParams> getIFrameStylingParams()
	{
		return m_IFrameStylingParams;
	}
	
	/**
	 * Same test against the iframe list: ifwidth or opp_fw gives true, and jswrap gives false.
	 */
	public static boolean isIFrameStylingParam(String param) {
		if(param == null || param.equalsIgnoreCase(""))
			return false;
		
		PageletInjectParams isparam = getParam(param);
		
		if(isparam == null)
			return false;
		
		List<PageletInjectParams> params = getIFrameStylingParams();
		for(Iterator<PageletInjectParams> i = params.iterator(); i.hasNext();)
		{
			PageletInjectParams cparam = i.next();
			if(isparam == cparam)
			{
				return true;
			}
		}
		
		return false;
	}
	
}
