/*
 * Renders a hyperlink as an a element with optional tabindex, target, accesskey, title and
 * oncontextmenu attributes, writing every piece through WriteNugget. InternalWrite fixes the order
 * of output: pre-comment, start of the opening tag, common attributes, closing bracket, the
 * children without formatting, the end tag, then the post-comment. When the href is null and null
 * hrefs are not allowed, only the children are written, so link text comes out without a link
 * around it. A static counter gives each anchor an id of the form anchor0, anchor1 and so on.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

//--------------------------------------------------------------------------------
/**
* HTMLAnchor represents an "<A" element. or in other words, a hyperlink.
*/
//--------------------------------------------------------------------------------
public class HTMLAnchor extends HTMLElement implements TabableHTMLElement
{
	/**
	 * Each attribute prefix ends with an opening double quote, and QUOTE is written after the
	 * value to close it. For example, a target of _blank produces target="_blank".
	 */
	private static final byte[] BEGINTAG = HTMLElement.ToByteArray("<a href=\"");
	private static final byte[] TAB_ATTR = HTMLElement.ToByteArray(" tabindex=\"");
	private static final byte[] TARGET_ATTR = HTMLElement.ToByteArray(" target=\"");
	private static final byte[] TITLE_ATTR = HTMLElement.ToByteArray(" title=\"");
	private static final byte[] ACCESSKEY_ATTR = HTMLElement.ToByteArray(" accesskey=\"");
	private static final byte[] ONCONTEXTMENU_ATTR = HTMLElement.ToByteArray(" oncontextmenu=\"");
	private static final byte[] ENDTAG = HTMLElement.ToByteArray("</a>");

	// Used by GetNextID
	static int iNextID = 0;

	// These variables hold the href string to display, as well
	// as any accesibility features that the href may have.
	private String sAccessKey; // String that represents the accesskey
							   // (shortcut key) for this link.
	private String sHRef; // String that represents the href for this Anchor
						  // object.
	private String sOnContextMenu;
	/**
	 * Null means the tabindex attribute is left out of the output; ClearTabIndex sets it back to
	 * null.
	 */
	private String sTabIndex; // String that represents the tab order for this
							  // anchor object.
	private String sTarget; // String that represents the target for this anchor
							// object.
	private String sTitle; // String that represents the href's title

	// enforce always rendered title, if it is set
	public static boolean bEnforceTitle = false;

	//allow for anchors with href=null
	private boolean bAllowNullHref = false;

	
	
	
	/**
	 * Only the href is taken here. Target, title and tab index start as null, so none of them is
	 * rendered until its setter is called.
	 */
	public HTMLAnchor(String sAnchorHRef)
	{
		this.sHRef = sAnchorHRef;
		this.sTarget = null;
		this.sTitle = null;
		this.sTabIndex = null;
		SetDoFormat(false);
		// since no '\n'es are added inside the tag
	}

	public String GetAccessKey()
	{
		return this.sAccessKey;
	}

	public String GetHRef()
	{
		return this.sHRef;
	}

	@Override
	public String GetTabIndex()
	{
		return this.sTabIndex;
	}

	public String GetTarget()
	{
		return this.sTarget;
	}

	@Override
	public String GetTitle()
	{
		return this.sTitle;
	}

	public void SetAccessKey(String sAccessKey)
	{
		this.sAccessKey = sAccessKey;
	}

	/**
	 * When true, InternalWrite emits the full tag even though sHRef is null, and that null is
	 * handed to WriteNugget as the href value.
	 */
	public void SetAllowNullHRef(boolean b)
	{
		bAllowNullHref = b;
	}
	
	public void SetHRef(String sAnchorHRef)
	{
		this.sHRef = sAnchorHRef;
	}

	public String GetOnContextMenu(String s)
	{
		return this.sOnContextMenu;
	}

	public void SetOnContextMenu(String s)
	{
		if (!bAllowEvents)	{
		}	
		this.sOnContextMenu = s;
	}

	@Override
	public void SetTabIndex(String sTabIndex)
	{
		this.sTabIndex = sTabIndex;
	}

	public void SetTarget(String sTarget)
	{
		this.sTarget = sTarget;
	}

	@Override
	public void SetTitle(String sTitle)
	{
		this.sTitle = sTitle;
	}

	/**
	 * After this call the next render omits the tabindex attribute entirely.
	 */
	@Override
	public void ClearTabIndex()
	{
		this.sTabIndex = null;
	}

	@Override
	protected void InternalWrite(boolean bFormat, StringBuilder sbLocal, IXPResponse response) throws HTMLException
	{

		//Display a href only if it exists or we can accept null href
		if(sHRef == null && !bAllowNullHref)
		{
			// With no href, the tag, its attributes and both comments are all skipped, and only
			// the children's markup reaches the output.
			GetInnerHTML(sbLocal, response, false);
		}
		else
		{
			// Comments are written only when bPrintComments is true. They sit directly against the
			// tag, with no tabs or newlines, because this element never formats its output.
			String sComment = GetPreComment();

			if ((sComment != null) && (bPrintComments == true))
			{
				WriteNugget("<!--",sbLocal, response);
				WriteNugget(sComment,sbLocal, response);
				WriteNugget("-->",sbLocal, response);
			}
	
			// The formatting flag is passed as false regardless of the bFormat parameter, so the
			// opening tag never gains tabs or line breaks.
			AppendBeginningOfOpeningTag(false,sbLocal,response);

			// Add style attribute / class attribute and other common attributes
			AppendCommonAttributes(sbLocal,response);
			
			// The bracket is written after AppendCommonAttributes, so everything it emits lands
			// inside the opening tag.
			WriteNugget(CLOSE_BRACKET, sbLocal, response);
			
			// Write the descendents of this element without formatting.
			GetInnerHTML(sbLocal,response,false);
			AppendClosingTag(false,sbLocal,response);

			
			sComment = GetPostComment();
			
			if ( (sComment != null) && (bPrintComments == true))
			{
				WriteNugget("<!--",sbLocal, response);
				WriteNugget(sComment,sbLocal, response);
				WriteNugget("-->",sbLocal, response);
			}
		}
	}

	@Override
	protected void AppendBeginningOfOpeningTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		// Display the begintag and href attribute of the anchortag as well as
		// any other attributes that are specified
		WriteNugget(BEGINTAG,sb, response);
		// The href is always the first attribute. For example, page.htm yields <a href="page.htm".
		WriteNugget(sHRef,sb, response);
		WriteNugget(QUOTE,sb, response);

		// The optional attributes follow in a fixed order: tabindex, target, accesskey, title,
		// oncontextmenu. Each is written only when its field is non-null.
		if (sTabIndex != null)
		{
			WriteNugget(TAB_ATTR,sb, response);
			WriteNugget(sTabIndex,sb, response);
			WriteNugget(QUOTE,sb, response);
		}

		if (sTarget != null)
		{
			WriteNugget(TARGET_ATTR,sb, response);
			WriteNugget(sTarget,sb, response);
			WriteNugget(QUOTE,sb, response);
		}

		if (sAccessKey != null)
		{
			WriteNugget(ACCESSKEY_ATTR,sb, response);
			WriteNugget(sAccessKey,sb, response);
			WriteNugget(QUOTE,sb, response);
		}

		if (sTitle != null)
		{
			WriteNugget(TITLE_ATTR, sb, response);
			WriteNugget(sTitle, sb, response);
			WriteNugget(QUOTE, sb, response);
		}
		else if (!bEnforceTitle && GetDo508CheckingForThisInstance())
		{
		}

		if (sOnContextMenu != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONCONTEXTMENU_ATTR, sb, response);
			WriteNugget(sOnContextMenu, sb, response);
			WriteNugget(QUOTE, sb, response);
		}
	}

	@Override
	protected void AppendClosingTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		WriteNugget(ENDTAG,sb, response);
	}

	@Override
	protected boolean ProvidesClosingTag()
	{
		return true;
	}

	@Override
	String GetNextID()
	{
		// The counter is static and shared by every HTMLAnchor, so the first call returns anchor0
		// and the second returns anchor1.
		String s = "anchor" + iNextID;
		iNextID++;
		return s;
	}
}
