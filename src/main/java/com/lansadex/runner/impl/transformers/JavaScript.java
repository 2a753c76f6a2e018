package com.lansadex.runner.impl.transformers;

/**
 * Base interface for external JS files and inline scripts.
 * Implementations provide getLoadScriptCode - a JS snippet that loads the resource (with or without load callbacks).
 */
public interface JavaScript
{
	/**
	 * Returns a snippet to load the appropriate file using the method appropriate for the environment (dynamic script loader or static page markup)
	 * 
	 * @param bStatic - generate static or dynamic script loader code
	 * @return string
	 */
	public String getLoadScriptCode (boolean bStatic);
}
