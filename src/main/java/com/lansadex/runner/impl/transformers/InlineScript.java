/*
 * Delivers a block of JS code either directly inside a script tag or, for the dynamic loader,
 * escaped into a single-quoted string passed to loadInlineScript.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.runner.csapi.CSAPIHelper;

public class InlineScript implements JavaScript
{
	private String code;
	private String id;
	private String parent;
	
	public InlineScript(String code)
	{
		this(code, null);
	}
	
	public InlineScript(String code, String id)
	{
		this.code= code;
		this.id= id;
	}
	
	public void setParentId(String parentId)
	{
		parent = parentId;
	}
	
	/**
	 * Wraps the script in a script tag or produces JavaScript that calls loadInlineScript with the escaped code
	 */
	@Override
	public String getLoadScriptCode(boolean bStatic)
	{
		if (bStatic)
		{
			// Static mode inserts the code unescaped, so it must already be valid inside a script
			// element.
			return JSTags.wrap(code);
		}
		else
		{
			return "loadInlineScript('"+CSAPIHelper.escapeJS(code)+"');";
		}
	}
	
	/**
	 * Returns the code for inspection
	 */
	public String getCode()
	{
		return code;
	}
}
