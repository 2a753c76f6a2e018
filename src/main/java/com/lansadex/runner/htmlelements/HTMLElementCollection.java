/*
 * Renders a group of child elements with no enclosing tag. InternalWrite applies the
 * force-formatting flags, then writes an optional pre-comment, the children, a newline and an
 * optional post-comment. Rendering can pause and resume. If a child render sets bDisplayDidPause,
 * the method returns early. On a later call, where a child is recorded as mid-render or a last
 * child as fully rendered, the pre-comment and leading tabs are skipped and only the children and
 * the post-comment are written.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

//--------------------------------------------------------------------------------
/**
* HTMLElementCollection represents collection of elements, not enclosed in a tag
*/
//--------------------------------------------------------------------------------
public class HTMLElementCollection extends HTMLElement
{
	// Used by GetNextID
	static int iNextID = 0;

	// Used to write out an HTMLElement and its child tags TO the response.
	
	 @Override
	protected void InternalWrite(boolean bFormat, StringBuilder sbLocal, IXPResponse response) throws HTMLException
	{
		// bForceFormattingOn is checked second, so it wins when both force flags are set.
		boolean bMethodFormat = bFormat;
		if(bForceFormattingOff)
			bMethodFormat = false;
		if (bForceFormattingOn)
			bMethodFormat = true;
		// clear the pause flag.
		bDisplayDidPause = false;

		// if we are resuming, then the pre comment is not written again,
		// only the children are resumed
		if ((GetChildInMidRender() != null))
		{
			// Either resume flag sends control to the else branch below, which continues the
			// children without repeating the pre-comment.
			bResumingAndChildInMidRender = true;
		}

		if ((GetLastChildFullyRendered() != null))
		{
			bResumingAndChildFinished = true;
		}

		// When resuming, only the children and the post comment are written.
		// This boolean specifies that state.
		if (!(bResumingAndChildInMidRender || bResumingAndChildFinished))
		{
			String sComment = GetPreComment();
			if (sComment != null && bPrintComments == true)
			{
				if(bMethodFormat)
					appendTabs(sbLocal,response);
				WriteNugget(
					BEGIN_COMMENT,
					sbLocal,
					response);
				WriteNugget(sComment, sbLocal, response);
				WriteNugget(END_COMMENT, sbLocal, response);

				if(bMethodFormat)
					WriteNugget(sNewLine, sbLocal, response);
			}

			if(bMethodFormat)
				appendTabs(sbLocal,response);

			// Loop through the descendents of this element and call the DisplayHTML method on each one.
			GetInnerHTML(sbLocal, response, bMethodFormat);

			// A child paused mid-render, so the method returns before the newline and
			// post-comment. Those are written once, on the call that resumes.
			if (bDisplayDidPause)
			{
				return;
			}

			if(bMethodFormat)
				WriteNugget(sNewLine, sbLocal, response);

			sComment = GetPostComment();

			if (sComment != null && bPrintComments==true)
			{
				if(bMethodFormat)
					appendTabs(sbLocal,response);
				WriteNugget(
					HTMLElement.BEGIN_COMMENT,
					sbLocal,
					response);
				WriteNugget(sComment, sbLocal, response);
				WriteNugget(HTMLElement.END_COMMENT, sbLocal, response);

				if(bMethodFormat)
					WriteNugget(sNewLine, sbLocal, response);
			}
		}
		else{
			// On the resume path, the children pick up where they stopped. The trailing newline
			// and post-comment are written exactly as on a first render that did not pause.
			GetInnerHTML(sbLocal, response, bMethodFormat);

			if (bDisplayDidPause)
			{
				return;
			}

			// Write out a newline, also during the resume

			if(bMethodFormat)
				WriteNugget(sNewLine, sbLocal, response);

			String sComment = GetPostComment();

			if (sComment != null  &&  bPrintComments == true)
			{
				if(bMethodFormat)
					appendTabs(sbLocal,response);
				WriteNugget(
					HTMLElement.BEGIN_COMMENT,
					sbLocal,
					response);
				WriteNugget(sComment, sbLocal, response);
				WriteNugget(HTMLElement.END_COMMENT, sbLocal, response);
				if(bMethodFormat)
					WriteNugget(sNewLine, sbLocal, response);

			}
		}
	}

	 /**
	  * The element has no tag of its own, so both tag hooks write nothing and ProvidesClosingTag
	  * returns false.
	  */
	 @Override
	protected  void AppendBeginningOfOpeningTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
	}

	 @Override
	protected  void AppendClosingTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
	}

	 @Override
	protected  boolean ProvidesClosingTag()
	{
		return false;
	}

	 @Override
	String GetNextID()
	{
		// The ids run generic0, generic1 and so on, from a static counter shared by all
		// collections.
		String s = "generic" + iNextID;
		iNextID++;
		return s;
	}
}
