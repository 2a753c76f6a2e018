/*
 * Wraps text in <!-- and --> markers. The constructor stores the text as inner HTML through the
 * base class. InternalWrite then emits optional indentation tabs, the opening marker, the stored
 * text without formatting, and the closing marker.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

//--------------------------------------------------------------------------------
/**
* HTMLComment represents an HTML comment
*/
//--------------------------------------------------------------------------------
public class HTMLComment extends HTMLElement
{
	// Used by GetNextID
	static int iNextID = 0;

	/**
	 * If the base class rejects the string, the exception is caught and passed to error, so
	 * construction still completes.
	 */
	public HTMLComment(String sHTML)
	{
		try
		{
			//Source comment
			super.AddInnerHTMLString(sHTML);
		}
		catch(HTMLException he)
		{
			error(he, "Unable to add comment string to parent class.");
		}
	}

	@Override
	protected void InternalWrite(boolean bFormat, StringBuilder sbLocal, IXPResponse response) throws HTMLException
	{
		// Write the begintag to enclose the comment in
		bFormat &= !bForceFormattingOff; // force formatting off if HTMLElement.bForceFormattingOff is set.
		
		// Tabs are added only when formatting survives bForceFormattingOff, and no newline is
		// written after the closing marker.
		if (bFormat)
		{
			appendTabs(sbLocal,response);
		}

		AppendBeginningOfOpeningTag(bFormat,sbLocal,response);

		// The children are written with formatting off so that the comment text is reproduced
		// without being re-indented.
		GetInnerHTML(sbLocal,response,false);

		AppendClosingTag(bFormat,sbLocal,response);
	}

	 @Override
	protected  void AppendBeginningOfOpeningTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		WriteNugget("<!--",sb, response);
	}

	 @Override
	protected  void AppendClosingTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		WriteNugget("-->",sb, response);
	}

	 @Override
	protected  boolean ProvidesClosingTag()
	{
		return true;
	}

	 @Override
	String GetNextID()
	{
		String s = "comment" + iNextID;
		iNextID++;
		return s;
	}
}
