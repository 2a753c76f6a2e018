/*
 * Builds script element markup: an opening tag whose type is always text/javascript, with optional
 * id, src and defer attributes, then optional inline content and a closing tag.
 */
package com.lansadex.runner.impl.transformers;

public class JSTags
{
	private static String createBeginTag(String scriptID, String location, boolean defer)
	{
		return createBeginTag(scriptID,  "text/javascript", location, defer);
	}

	/**
	 * Attributes with null or empty values are left out; values are inserted without escaping.
	 */
	private static String createBeginTag(String scriptID, String ScriptType, String location, boolean defer)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<script");
		if ((null != scriptID) && (scriptID.length() > 0))
		{
			sb.append(" id=\"" + scriptID + "\"");
		}
		if ((null != ScriptType) && (ScriptType.length() > 0))
		{
			sb.append(" type=\"" + ScriptType + "\"");
		}
		if ((null != location) && (location.length() > 0))
		{
			sb.append(" src=\"" + location + "\"");
		}
		if(defer)
		{
		    sb.append(" defer=\"true\"");
		}
		
		sb.append(">\n");
		return sb.toString();
	}

	private static String createEndTag()
	{
		return "</script>\n";
	}

	/**
	 * Generates the necessary tags to wrap the script content
	 * @param markup
	 */

	public static String wrap(String markup)
	{
		return wrap(null, markup, null, false);
	}
	public static String wrap(String scriptname, String markup, boolean defer)
	{
		return wrap(scriptname, markup, null, defer);
	}

	/**
	 * Entry point for this class. Responsible for the logic of which tags to produce
	 * @param scriptname An ID attribute for the script tag
	 * @param markup the content that needs to be wrapped in script tags
	 * @param location scripts src parameter
	 * @param defer whether to add the defer attribute
	 */
	public static String wrap(String scriptname, String markup, String location, boolean defer)
	{
		// An empty script name is treated as no name; wrap(null, null, "x.js", false) gives a
		// script tag with type and src="x.js", followed by a newline and the closing tag.
		StringBuilder sb = new StringBuilder();
		if (null != scriptname && !scriptname.equalsIgnoreCase("")) 
		{
			sb.append(createBeginTag(scriptname,location,defer));
		}
		else
		{
			sb.append(createBeginTag(null,location,defer));
		}
			
		// Null markup gives an empty element, which is how tags that only load a src are produced.
		if (null != markup) 
		{
			sb.append(markup);
		}
		
		sb.append(createEndTag());
		
		return sb.toString();
	}
}
