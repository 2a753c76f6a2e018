/*
 * Loads a script given by its URL, either as a script tag with src or as a loadExternalScript call
 * that passes the ID without quotes.
 */
package com.lansadex.runner.impl.transformers;

public class ExternalScript implements JavaScript
{
	private String src;
	private String id;
	
	public ExternalScript (String src)
	{
		this(src, null);
	}
	
	public ExternalScript (String src, String id)
	{
		this.src = src;
		this.id  = id;
	}
	
	/**
	 * Returns script inclusion code of the src file - "<script ...></script>" or javascript calling to load the file
	 */
	@Override
	public String getLoadScriptCode(boolean bStatic)
	{
		if (bStatic)
		{		
			return JSTags.wrap(null, null, src, false);
		}
		else
		{
			// The ID is inserted as a raw JS expression; a null ID gives
			// loadExternalScript('a.js', null).
			return "\nloadExternalScript('" + src + "', " + id + ");\n"; 
		}
	}
	
	/**
	 * Returns the src (key) attribute of the underlying script
	 */
	public String getSource()
	{
		return src;
	}
}
