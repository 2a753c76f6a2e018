/*
 * Renders the body element: blank lines, then the opening tag with any event-handler and margin
 * attributes that have been set, and later a closing tag on its own line. Every attribute is held
 * as a nullable String. Setters store the value unchanged, and AppendBeginningOfOpeningTag writes
 * an attribute only when its field is non-null. The output order is fixed: the event handlers in
 * the order they are declared, then marginwidth, marginheight, leftmargin and topmargin.
 * ProvidesClosingTag returns true, and GetNextID hands out body0, body1 and so on from a counter
 * shared by all instances.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.web.IXPResponse;

//--------------------------------------------------------------------------------
/**
 * The HTML <BODY ...> construct
 */
//--------------------------------------------------------------------------------
public class HTMLBody extends HTMLElement
{
	/**
	 * The four leading newlines are part of the constant, so they are emitted before <body every
	 * time, whatever the formatting setting. ENDTAG likewise puts </body> on a line of its own.
	 */
	private static final byte[] BEGINTAG = HTMLElement.ToByteArray("\n\n\n\n<body");
	private static final byte[] ENDTAG = HTMLElement.ToByteArray("\n</body>\n");

	private static final String BODY = "body";
	/**
	 * Like the event prefixes below, each ends with an opening quote that the QUOTE written after
	 * the value closes. For example, a margin width of 0 gives marginwidth="0".
	 */
	private static final byte[] MARGINWIDTH_ATTR = HTMLElement.ToByteArray(" marginwidth=\"");
	private static final byte[] MARGINHEIGHT_ATTR = HTMLElement.ToByteArray(" marginheight=\"");
	/**
	 * leftmargin and topmargin are separate attributes from marginwidth and marginheight, and each
	 * is written independently whenever its own field is set.
	 */
	private static final byte[] LEFTMARGIN_ATTR = HTMLElement.ToByteArray(" leftmargin=\"");
	private static final byte[] TOPMARGIN_ATTR = HTMLElement.ToByteArray(" topmargin=\"");
	/**
	 * An event attribute appears in the tag only when its handler string is non-null; the script
	 * text itself is written verbatim.
	 */
	private static final byte[] ONACTIVATE_ATTR =HTMLElement.ToByteArray( " onactivate=\"");
	private static final byte[] ONAFTERPRINT_ATTR = HTMLElement.ToByteArray( " onafterprint=\"");
	private static final byte[] ONBEFOREACTIVATE_ATTR = HTMLElement.ToByteArray(" onbeforeactivate=\"");
	private static final byte[] ONBEFOREUNLOAD_ATTR =HTMLElement.ToByteArray( " onbeforeunload=\"");
	private static final byte[] ONBLUR_ATTR = HTMLElement.ToByteArray(" onblur=\"");
	private static final byte[] ONCONTROLSET_ATTR =HTMLElement.ToByteArray( " oncontrolset=\"");
	private static final byte[] ONDEACTIVATE_ATTR = HTMLElement.ToByteArray(" ondeactivate=\"");
	private static final byte[] ONERROR_ATTR = HTMLElement.ToByteArray(" onerror=\"");
	private static final byte[] ONFOCUS_ATTR = HTMLElement.ToByteArray(" onfocus=\"");
	private static final byte[] ONHELP_ATTR = HTMLElement.ToByteArray(" onhelp=\"");
	private static final byte[] ONLOAD_ATTR = HTMLElement.ToByteArray(" onload=\"");
	private static final byte[] ONRESIZE_ATTR = HTMLElement.ToByteArray(" onresize=\"");
	private static final byte[] ONRESIZEEND_ATTR = HTMLElement.ToByteArray(" onresizeend=\"");
	private static final byte[] ONRESIZESTART_ATTR = HTMLElement.ToByteArray(" onresizestart=\"");
	private static final byte[] ONUNLOAD_ATTR = HTMLElement.ToByteArray(" onunload=\"");

	// Used by GetNextID
	static int iNextID = 0;

	/**
	 * All values start as null, which means the attribute is omitted. Margins are kept as strings,
	 * so numbers and units are passed through without any checking.
	 */
	private String marginHeight = null;
	private String marginLeft = null;
	private String marginTop = null;
	private String marginWidth = null;
	private String sOnActivate = null;
	private String sOnAfterPrint = null;
	private String sOnBeforeActivate = null;
	private String sOnBeforeUnload = null;
	private String sOnBlur = null;
	private String sOnControlSet = null;
	private String sOnDeactivate = null;
	private String sOnError = null;
	private String sOnFocus = null;
	private String sOnHelp = null;
	private String sOnLoad = null;
	private String sOnResize = null;
	private String sOnResizeEnd = null;
	private String sOnResizeStart = null;
	private String sOnUnload = null;

	
	/**
	 * Returns the value that is written as the leftmargin attribute, not as marginwidth.
	 */
	public String GetLeftMargin()
	{
		return marginLeft;
	}

	public String GetMarginHeight()
	{
		return marginHeight;
	}

	public String GetMarginWidth()
	{
		return marginWidth;
	}

	public String GetOnActivate()
	{
		return sOnActivate;
	}

	public String GetOnAfterPrint()
	{
		return sOnAfterPrint;
	}

	public String GetOnBeforeActivate()
	{
		return sOnBeforeActivate;
	}

	public String GetOnBeforeUnload()
	{
		return sOnBeforeUnload;
	}

	public String GetOnBlur()
	{
		return sOnBlur;
	}

	public String GetOnControlSet()
	{
		return sOnControlSet;
	}

	public String GetOnDeactivate()
	{
		return sOnDeactivate;
	}

	public String GetOnError()
	{
		return sOnError;
	}

	public String GetOnFocus()
	{
		return sOnFocus;
	}

	public String GetOnHelp()
	{
		return sOnHelp;
	}

	public String GetOnLoad()
	{
		return sOnLoad;
	}

	public String GetOnResize()
	{
		return sOnResize;
	}

	public String GetOnResizeEnd()
	{
		return sOnResizeEnd;
	}

	public String GetOnResizeStart()
	{
		return sOnResizeStart;
	}

	public String GetOnUnload()
	{
		return sOnUnload;
	}

	/**
	 * Returns the value that is written as the topmargin attribute, not as marginheight.
	 */
	public String GetTopMargin()
	{
		return marginTop;
	}

	/**
	 * The value is stored as given and rendered as leftmargin="..."; passing null drops that
	 * attribute from the next render.
	 */
	public void SetLeftMargin(String sLeftMargin)
	{
		marginLeft = sLeftMargin;
	}

	/**
	 * The value is rendered as marginheight after marginwidth and before leftmargin.
	 */
	public void SetMarginHeight(String sHeight)
	{
		marginHeight = sHeight;
	}

	/**
	 * The value is rendered as marginwidth, the first of the four margin attributes and after all
	 * event handlers.
	 */
	public void SetMarginWidth(String sWidth)
	{
		marginWidth = sWidth;
	}

	/**
	 * The script string is stored exactly as passed; passing null removes onactivate from the next
	 * render. The other event setters below follow this same pattern.
	 */
	public void SetOnActivate(String sOnActivate)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnActivate = sOnActivate;
	}

	public void SetOnAfterPrint(String sOnAfterPrint)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnAfterPrint = sOnAfterPrint;
	}

	public void SetOnBeforeActivate(String sOnBeforeActivate)
	{
		if (!bAllowEvents)	{
		}
				
		this.sOnBeforeActivate = sOnBeforeActivate;
	}

	public void SetOnBeforeUnload(String sOnBeforeUnload)
	{
		if (!bAllowEvents)	{
		}
			
		this.sOnBeforeUnload = sOnBeforeUnload;
	}

	public void SetOnBlur(String sOnBlur)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnBlur = sOnBlur;
	}

	public void SetOnControlSet(String sOnControlSet)
	{
		if (!bAllowEvents)	{
		}
		this.sOnControlSet = sOnControlSet;
	}

	public void SetOnDeactivate(String sOnDeactivate)
	{
		if (!bAllowEvents)	{
		}
				
		this.sOnDeactivate = sOnDeactivate;
	}

	public void SetOnError(String sOnError)
	{
		if (!bAllowEvents)	{
		}
			
		this.sOnError = sOnError;
	}

	public void SetOnFocus(String sOnFocus)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnFocus = sOnFocus;
	}

	public void SetOnHelp(String sOnHelp)
	{
		if (!bAllowEvents)	{
		}
	
		this.sOnHelp = sOnHelp;
	}

	/**
	 * The text is written verbatim between double quotes. For example, init() becomes
	 * onload="init()" in the opening tag.
	 */
	public void SetOnLoad(String sOnLoad)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnLoad = sOnLoad;
	}

	public void SetOnResize(String sOnResize)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnResize = sOnResize;
	}

	public void SetOnResizeEnd(String sOnResizeEnd)
	{
		if (!bAllowEvents)	{
		}
			
		this.sOnResizeEnd = sOnResizeEnd;
	}

	public void SetOnResizeStart(String sOnResizeStart)
	{
		if (!bAllowEvents)	{
		}
				
		this.sOnResizeStart = sOnResizeStart;
	}

	public void SetOnUnload(String sOnUnload)
	{
		if (!bAllowEvents)	{
		}
		
		this.sOnUnload = sOnUnload;
	}

	/**
	 * The value is rendered as topmargin, the last attribute in the opening tag.
	 */
	public void SetTopMargin(String sTopMargin)
	{
		marginTop = sTopMargin;
	}

	/**
	 * Writes only the start of the tag and its attributes. No closing '>' is written here, and the
	 * bFormat parameter is never consulted.
	 */
	@Override
	protected void AppendBeginningOfOpeningTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		// Display the begintag of the body tag as well as
		// any attributes that are specified
		WriteNugget(BEGINTAG, sb, response);
		
		// Every handler block uses the same pattern: skip when null, otherwise write the prefix,
		// the raw value and a closing quote. Reordering the blocks changes the attribute order in
		// the output.
		if (sOnActivate != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONACTIVATE_ATTR, sb, response);
			WriteNugget(sOnActivate, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnAfterPrint != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONAFTERPRINT_ATTR, sb, response);
			WriteNugget(sOnAfterPrint, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnBeforeActivate != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONBEFOREACTIVATE_ATTR, sb, response);
			WriteNugget(sOnBeforeActivate, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnBeforeUnload != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONBEFOREUNLOAD_ATTR, sb, response);
			WriteNugget(sOnBeforeUnload, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnBlur != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}	

			WriteNugget(ONBLUR_ATTR, sb, response);
			WriteNugget(sOnBlur, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnControlSet != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONCONTROLSET_ATTR, sb, response);
			WriteNugget(sOnControlSet, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnDeactivate != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONDEACTIVATE_ATTR, sb, response);
			WriteNugget(sOnDeactivate, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnError != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONERROR_ATTR, sb, response);
			WriteNugget(sOnError, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnFocus != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONFOCUS_ATTR, sb, response);
			WriteNugget(sOnFocus, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnHelp != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONHELP_ATTR, sb, response);
			WriteNugget(sOnHelp, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnLoad != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONLOAD_ATTR, sb, response);
			WriteNugget(sOnLoad, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnResize != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONRESIZE_ATTR, sb, response);
			WriteNugget(sOnResize, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnResizeEnd != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONRESIZEEND_ATTR, sb, response);
			WriteNugget(sOnResizeEnd, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnResizeStart != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONRESIZESTART_ATTR, sb, response);
			WriteNugget(sOnResizeStart, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (sOnUnload != null)
		{
			if (bAllowEvents && GetDo508CheckingForThisInstance())
			{
			}

			WriteNugget(ONUNLOAD_ATTR, sb, response);
			WriteNugget(sOnUnload, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		// The margins follow all event handlers. For example, a width of 0 and a top margin of 5
		// end the tag with marginwidth="0" topmargin="5".
		if (this.marginWidth != null)
		{
			WriteNugget(MARGINWIDTH_ATTR, sb, response);
			WriteNugget(marginWidth, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (this.marginHeight != null)
		{
			WriteNugget(MARGINHEIGHT_ATTR, sb, response);
			WriteNugget(marginHeight, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (this.marginLeft != null)
		{
			WriteNugget(LEFTMARGIN_ATTR, sb, response);
			WriteNugget(marginLeft, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

		if (this.marginTop != null)
		{
			WriteNugget(TOPMARGIN_ATTR, sb, response);
			WriteNugget(marginTop, sb, response);
			WriteNugget(QUOTE, sb, response);
		}

	}

	/**
	 * bFormat is ignored here, so ENDTAG always puts a newline both before and after </body>.
	 */
	@Override
	protected void AppendClosingTag(boolean bFormat, StringBuilder sb, IXPResponse response)
	{
		WriteNugget(ENDTAG, sb, response);
	}

	@Override
	protected boolean ProvidesClosingTag()
	{
		return true;
	}

	/**
	 * The counter is static and separate from the other element classes' counters, so ids run
	 * body0, body1 and so on across all HTMLBody instances.
	 */
	@Override
	String GetNextID()
	{
		String s = "body" + iNextID;
		iNextID++;
		return s;
	}
}
