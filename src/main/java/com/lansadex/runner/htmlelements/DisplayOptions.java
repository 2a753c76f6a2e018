/*
 * Holds the display settings for rendering one page or portlet: a language override, the base path
 * for static images, a style class prefix, a browser flag, and switches for line breaks and 508
 * checking. Each setting is a plain mutable field with a getter and setter pair. Values are stored
 * exactly as given and nothing is validated, so null strings pass straight through to whatever
 * reads them.
 */
package com.lansadex.runner.htmlelements;

//--------------------------------------------------------------------------------
/** DisplayOptions represents all of the display options that a user might wish to
 * specify while rendering a page or portlet.
 */
//--------------------------------------------------------------------------------
public class DisplayOptions
{
	/**
	 * Null means no language override, and it stays null until SetLang is called.
	 */
	private String sLang = null;//language override (e.g. "de-DE" for German) 

	/**
	 * There is no default value, so GetImgBaseUrl returns null until SetImgBaseUrl has been
	 * called.
	 */
	private String sImgBaseUrl;
	// the base path for any static images
	
	private String sStyleClassPrefix; //allows applying a style class prefix in isolation to the portlet

	private boolean bIsNetscape = false;
		// Whether the request came from a netscape browser.
		// Using this you can modify the html appropriately.
		
	private boolean bForceLineBreaksAfterSafeElements = true; //whether to insert '\n' after elements that are safe according to the HTML spec. Set to true for readable HTML source, or to false to shrink output .HTML
		
	private boolean bDo508Checking = false;
		// whether to do accessibility 508 checking
		// while using the HTMLDocument object model
	
	
	
	public String GetImgBaseUrl() 
	{ 
		return sImgBaseUrl; 
	}
	
	/**
	 * The value is stored as passed, with no trimming or trailing-slash handling, so callers must
	 * supply the exact prefix they want.
	 */
	public void SetImgBaseUrl(String s) 
	{
		sImgBaseUrl = s;
	}
	
	
	public void SetLang(String s)
	{	
		sLang = s;
	}
	
	public String GetLang()
	{
		return sLang;
	}
	
	public void SetIsNetscape(boolean b)
	{
		bIsNetscape = b;
	}

	public boolean GetIsNetscape()
	{
		return bIsNetscape;
	}

	public void SetForceLineBreaksAfterSafeElements(boolean b)
	{
		bForceLineBreaksAfterSafeElements = b;
	}

	public boolean GetForceLineBreaksAfterSafeElements()
	{
		return bForceLineBreaksAfterSafeElements;
	}
	public String GetStyleClassPrefix()
	{
		return sStyleClassPrefix;
	}

	public void SetStyleClassPrefix(String s)
	{
		sStyleClassPrefix = s;
	}

	public void SetDo508Checking(boolean b)
	{
		bDo508Checking = b;
	}
	public boolean GetDo508Checking()
	{
		return bDo508Checking;
	}
}
