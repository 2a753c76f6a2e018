/*
 * Produces the code that loads one versioned script file from the image server, either as script
 * tags for static page markup or as a call to the client's loadExternalScript function. Subclasses
 * override getCallbackCode to add code that runs after the file loads; that code is fetched lazily
 * and cached, then wrapped in a generated function whose name comes from the component and file
 * name.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.runner.csapi.CSAPIHelper;

public class ExternalJSFile implements JavaScript
{
	private static final String ON_SCRIPT_LOAD_METHOD = "onScriptLoad";
	
	private String name;				// just the file name without path
	private String component;			// top directory under js folder 
	private String scriptId;
	private String callbackCode;
	private String imageServerURL;
	private ClientLibrary clientLibrary;
	
	/**
	 * @param clientLibrary
	 * @param imageServerURL
	 * @param component
	 * @param name
	 */
	public ExternalJSFile (ClientLibrary clientLibrary, String imageServerURL, String component, String name)
	{
		// The name gets ".js" here, but the script ID uses the bare name; e.g. ("jsutil",
		// "PTUtil") gives PTUtil.js and the ID jsutil_PTUtil.
		this.name = name +".js";
		this.component = component;
		scriptId = component + '_' + name;
		callbackCode = null;
		this.imageServerURL = imageServerURL;
		this.clientLibrary = clientLibrary;
	}
	
	private String getPath()
	{
		return imageServerURL + ClientLibrary.BASE_PATH + component + "/" + ClientLibrary.getVersion() + "/" + name;
	}
	
	private String getDynamicLoadScriptCode()
	{
		// Fetched here rather than in the constructor, because subclass fields are still unset
		// while the super constructor runs.
		if (callbackCode == null)
		{
			callbackCode = getCallbackCode();
		}

		String sID= scriptId;
		if(sID==null)
			sID= "null";
		else
			sID= "'" + sID + "'";
			
		String s = "\n";
		if (callbackCode != null)
		{
			s+= getCallbackMethod(false) + "\n";
		}
		
		// The counter is raised before the load call; the callback's call to onScriptLoad signals
		// that this script has finished loading.
		s+= "\nscriptsLoadedCounter ++;\n";
		// Without callback code, onScriptLoad itself is passed, so completion is still signalled.
		s+= "\nloadExternalScript('" + getPath() + "', " + sID + ", null, " + getCallbackMethodName() + ");\n";
		return s;
	}
	
	private String getStaticLoadScriptCode()
	{
		if (callbackCode == null)
		{
			callbackCode = getCallbackCode();
		}

		String s = "\n";
		// The external tag comes first so that, when the page is parsed, the file runs before the
		// inline callback that depends on it.
		s += JSTags.wrap (null, null, getPath(), false);
		if (callbackCode != null)
		{
			// In static mode the callback is defined and then called at once, without
			// onScriptLoad.
			s += JSTags.wrap(getCallbackMethod(true) + "\n" + getCallbackMethodName() + "();\n") + "\n";
		}
		return s;
	}

	/**
	 * Returns a snippet to load the appropriate file using the method appropriate for the environment (dynamic script loader or static page markup)
	 * Loads the script and runs a callback method once a script is loaded.
	 * 
	 * @param bStatic - generate static or dynamic script loader code
	 * @return string
	 */
	@Override
	public String getLoadScriptCode(boolean bStatic)
	{
		if (bStatic)
		{
			return getStaticLoadScriptCode();			
		}
		else
		{
			return getDynamicLoadScriptCode();
		}
	}
	
	/**
	 * Adds callback code to the callback method.
	 * This method should be overridden to provide custom functionality.
	 * 
	 * @return string
	 */
	protected String getCallbackCode()
	{
		return null;
	}
	
	/**
	 * Returns callback method name (derived from script_id)
	 * @return string
	 */
	private String getCallbackMethodName()
	{
		// Null callback code selects the shared onScriptLoad; otherwise the name is unique per
		// script, e.g. onLoad_jsensemble_poller.
		if (callbackCode == null) return ON_SCRIPT_LOAD_METHOD;
		return "onLoad_"+scriptId;
	}

	/**
	 * Generates callback method based on callback method name and callback code
	 * 
	 * @param bStatic - generate static or dynamic script loader code
	 * @return string
	 */
	private String getCallbackMethod(boolean bStatic)
	{
		if (callbackCode == null)
		{
			return null;
		}
		String s = "\n";
		s += "function " + getCallbackMethodName() + "() {\n";
		s += callbackCode;
		// Only the dynamic loader counts completions, so only its callback ends with onScriptLoad.
		if (bStatic == false)
		{
			s += "	" + ON_SCRIPT_LOAD_METHOD + "();\n";	//signal completion of the current script loading  
		}
		s += "}\n";
		return s;
	}

	/**
	 * Generates relevant JS string code.
	 * 
	 * @param var string - variable name
	 * @param value string - variable value
	 * @return string
	 */
	protected static String assignJSStringVariable(String var, String value)
	{
		// The value is escaped and wrapped in single quotes, so it becomes a JS string literal.
		return var + " = '" + CSAPIHelper.escapeJS(value) + "';\n";
	}
}
