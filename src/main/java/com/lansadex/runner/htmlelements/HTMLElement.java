/*
 * Base class for a tree of HTML elements that renders each node as markup into a StringBuilder, an
 * IXPResponse output stream, or both, through the same InternalWrite pass. Subclasses supply the
 * tag-specific opening and closing text, and this class adds the common attributes, comments,
 * indentation and the recursion over inner elements. A render can pause at a child flagged with
 * SetPauseAfterDisplay: the child and parent pointers record where output stopped, and a later
 * Display call resumes from there. Once rendering starts, the root and every visited child become
 * read-only, so later structural changes throw HTMLException. All nodes reached by a render share
 * the root's DisplayOptions.
 */
package com.lansadex.runner.htmlelements;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.web.IXPResponse;
import com.lansadex.openfoundation.web.XPHttpUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** The highest level abstract class for the hierarchy of html ui elements
	@documented
 */
public abstract class HTMLElement implements Cloneable {
	/**
	 * Set to true by Display and by WriteElement for each child it visits; VerifyWritability
	 * consults it before any structural change.
	 */
	private boolean bHTMLElementReadOnly = false;
	/**
	 * Resume pointer: the child after which the previous render paused, with that child fully
	 * written; cleared in WriteElement once the resume pass skips past it.
	 */
	private HTMLElement eLastChildFullyRendered = null;
	/**
	 * Resume pointer: the child whose own render paused part-way; cleared in WriteElement when the
	 * resume pass reaches it again, and that child is then rendered again so it can resume itself.
	 */
	private HTMLElement eChildInMidRender = null;
	/**
	 * Read by the parent's WriteElement right after this element renders; when true the parent
	 * stops its child loop there.
	 */
	protected boolean bPauseAfterDisplay = false;
	/**
	 * Reset at the start of every InternalWrite and set by WriteElement when a child paused, so a
	 * parent can tell that this subtree stopped before finishing.
	 */
	protected boolean bDisplayDidPause = false;
	/**
	 * Derived afresh in each InternalWrite from the two resume pointers; true means the opening
	 * tag was already written on an earlier pass.
	 */
	protected boolean bResumingAndChildInMidRender = false;
	protected boolean bResumingAndChildFinished = false;
	/**
	 * Markup fragments are pre-encoded once so the byte overload of WriteNugget can send them to
	 * the response without encoding them again on every call.
	 */
	static final byte[] BEGIN_COMMENT = ToByteArray("<!--");
	static final byte[] END_COMMENT = ToByteArray("-->");
	static final byte[] CLOSE_BRACKET = ToByteArray(">");
	static final byte[] SLASH_BRACKET = ToByteArray("/>");
	static final byte[] CLASS_ATTR = ToByteArray(" class=\"");
	static final byte[] STYLE_ATTR = ToByteArray(" style=\"");
	static final byte[] NAME_ATTR = ToByteArray(" name=\"");
	static final byte[] TITLE_ATTR = ToByteArray(" title=\"");
	static final byte[] ID_ATTR = ToByteArray(" id=\"");
	static final byte[] LANG_ATTR = ToByteArray(" lang=\"");
	static final byte[] ONCLICK_ATTR = ToByteArray(" onclick=\"");
	static final byte[] ONMOUSEOVER_ATTR = ToByteArray(" onmouseover=\"");
	static final byte[] ONMOUSEOUT_ATTR = ToByteArray(" onmouseout=\"");
	static final byte[] ONKEYUP_ATTR = ToByteArray(" onkeyup=\"");
	static final byte[] ONKEYDOWN_ATTR = ToByteArray(" onkeydown=\"");
	static final byte[] ONKEY_PRESS_ATTR = ToByteArray(" onkeypress=\"");
	static final byte[] QUOTE = ToByteArray("\"");

	/**
	 * Common attributes; each one is written by AppendCommonAttributes only when non-null.
	 */
	private String sClass, sStyle, sID, sName, sTitle;
	protected boolean bShowLang;
	private boolean bDisabled;
	private String sOnClick, sOnMouseOver, sOnMouseOut, sOnKeyUp, sOnKeyDown,
			sOnKeyPress;
	private String sElementName;
	/**
	 * iLevel is the depth below the render root and iTabLevel the indentation depth; both are set
	 * by the parent in WriteElement before this element renders.
	 */
	private int iLevel, iTabLevel;
	private boolean bFlushAfterDisplay = false;
	/**
	 * Copied unchanged from the parent in WriteElement when bEnforceMaxTableDepth is set.
	 */
	private int iTableLevel;
	/**
	 * The number of tables that may be nested inside each other when output.
	 */
	public static final int iMaxTableDepth = 5;
	/**
	 * A flag that indicates whether the maximum table depth should be
	 * enforced.
	 */
	public static boolean bEnforceMaxTableDepth = true;
	/**
	 * A flag that indicates whether to print comments in the output HTML.
	 */
	public static boolean bPrintComments = true;
	/**
	 * Flag for allowing the String based overloads of the SetStyle and
	 * SetStyleClass methods.  Not consulted by this class.
	 */
	public static boolean bAllowSetStyleClassWithString = false;
	/**
	 * This string is used as a constant representing the newline
	 * character.
	 */
	public static String sNewLine = "\n";
	/**
	 * Pre-encoded newline used by the formatted output paths; it is computed once here, so a later
	 * change to sNewLine does not affect it.
	 */
	public static byte[] aNewLine = ToByteArray(sNewLine);
	/**
	 * Flag indicating that a string added to the HTML tree using the
	 * AddInnerHTMLEncodedString() function should be checked for html
	 * content.  Not consulted by this class.
	 */
	public static boolean bCheckNestedStringForHTML = false;
	/**
	 * This flag indicates that formatting should be turned off for this particular
	 * element, and all of its inner HTML elements.
	 */
	public boolean bForceFormattingOff = false;
	/**
	 * This flag indicates that formatting should be turned on for this particular
	 * element, and all of its inner HTML elements.  This is useful when declaring
	 * parent elements that will in turn contain children that intentionally
	 * do not use formatting.
	 */
	public boolean bForceFormattingOn = false;
	/**
	 * This string is used as a constant representing the number of spaces
	 * to prepend for each level of nesting in a formatted output.
	 */
	public static String sTab = "  ";
	/**
	 * Indent strings indexed by tab level, filled once by the static block from sTab.
	 */
	private static final String[] sTabArray = new String[20];
	/**
	 * AppendTabs clamps any deeper level to index 19, so very deep trees stop indenting further.
	 */
	private static final int iMaxTabDepth = 20;
	private boolean bFormat;
	/**
	 * Children in render order, held as a single element or as a list by InnerElementList.
	 */
	private InnerElementList innerElements = new InnerElementList();
	private String sPreComment, sPostComment;
	/**
	 * Allow events on all elements.
	 */
	public static boolean bAllowEvents;

	static {
		// Index 0 is empty; index x (x >= 1) holds x + 1 copies of sTab because the builder
		// already holds one copy before the loop. With the two-space sTab, level 1 gives four
		// spaces and level 2 gives six.
		StringBuilder sbTemp = new StringBuilder(iMaxTabDepth * sTab.length());
		sbTemp.append(sTab);
		sTabArray[0] = "";
		for (int x = 1; x < iMaxTabDepth; x++) {
			sbTemp.append(sTab);
			sTabArray[x] = sbTemp.toString();
		}
		bAllowEvents = true;
	}

	/**
	 * When non-null this overrides the shared DisplayOptions language for this element only.
	 */
	protected String sLangLocal = null;

	/**
	 * Every element starts writable, unformatted, at level 0 and with no attributes, comments or
	 * resume state.
	 */
	HTMLElement() {
		sClass = null;
		sStyle = null;
		sID = null;
		sName = null;
		sTitle = null;
		// The lang attribute is written only while bShowLang is true, and SetLangLocal turns it
		// on.
		bShowLang = false; // don't show language across every element, except
							// html element.
		bDisabled = false;
		sOnClick = null;

		sOnMouseOver = null;
		sOnMouseOut = null;
		sOnKeyUp = null;
		sOnKeyDown = null;
		sOnKeyPress = null;
		sPreComment = null;
		sPostComment = null;
		iLevel = 0;
		iTabLevel = 0;
		iTableLevel = 0;
		bFormat = false;
		sElementName = null;
	}

	protected void SetHTMLElementReadOnly(boolean b) {
		bHTMLElementReadOnly = b;
	}

	protected boolean GetHTMLElementReadOnly() {
		return bHTMLElementReadOnly;
	}

	/**
	 * @exclude Used internally to override the behavior for forcing new lines
	 *          after each element.
	 */
	public void SetForceLineBreaksAfterSafeElements(boolean b) {
		this.GetDisplayOptions().SetForceLineBreaksAfterSafeElements(b);
	}

	/**
	 * @exclude If this is true, then safe elements end with a line break.
	 */
	public boolean GetForceLineBreaksAfterSafeElements() {
		return this.GetDisplayOptions().GetForceLineBreaksAfterSafeElements();
	}

	/**
	 * Sets the title attribute of the element
	 */
	public void SetTitle(String s) {
		sTitle = s;
	}

	/** @return Returns the title attribute of the Element. */
	public String GetTitle() {
		return sTitle;
	}

	/**
	 * Sets the language which applies to the top level element of a tree.
	 * @param s string corresponding to HTML language code, e.g. en-us, en-uk,
	 *            pt-br ...
	 */
	public void SetLangGlobal(String s) {
		this.GetDisplayOptions().SetLang(s);
	}

	/**
	 * @return Returns the language to be applied to this element.
	 */
	public String GetLang() {
		// Local language wins; otherwise the shared DisplayOptions value, which may be null.
		if (null != sLangLocal) {
			return sLangLocal;
		}
		return GetDisplayOptions().GetLang();
	}

	/**
	 * Sets the language which applies to this element only.
	 * @param s string corresponding to HTML language code, e.g. en-us, en-uk,
	 *            pt-br ...
	 */
	public void SetLangLocal(String s) {
		// Setting a local language also turns on output of the lang attribute, even when s is
		// null; in that case GetLang falls back to the shared value.
		bShowLang = true;
		sLangLocal = s;
	}

	/**
	 * @exclude Used internally by API to optimize output in browser-specific
	 *          ways.
	 */
	public void SetIsNetscape(boolean b) {
		this.GetDisplayOptions().SetIsNetscape(b);
	}

	/**
	 * @exclude
	 * @return Internally used by API to determine browser-specific optimizations.
	 */
	public boolean GetIsNetscape() {
		return this.GetDisplayOptions().GetIsNetscape();
	}

	/**
	 * When set to true, indicates that the HttpResponse that corresponds to
	 * this element should be flushed immediately following Display().
	 * 
	 * See Also: GetPauseAfterDisplay()
	 */
	public void SetFlushAfterDisplay(boolean b) {
		bFlushAfterDisplay = b;
	}

	/**
	 * When true, indicates that Display() should be paused after this node
	 * is displayed.  This is used for "interleaving" apps, or asynchronous
	 * rendering of the page over streaming HTML, as opposed to rendering the
	 * entire page and then sending it out to the client.
	 * 
	 * @param b
	 */

	public void SetPauseAfterDisplay(boolean b) {
		bPauseAfterDisplay = b;
	}

	/**
	 * Gets a flag that indicates whether or not the node will pause directly
	 * after Display() is complete.  This will cause the parent to stop
	 * rendering its remaining children, allowing the caller to interleave
	 * service code with display code.  A later call to Display() resumes
	 * after the last fully rendered child.
	 * 
	 * See Also: SetPauseAfterDisplay, GetDisplayDidPause(),
	 *             GetLastChildFullyRendered(), GetChildInMidRender()
	 */
	public boolean GetPauseAfterDisplay() {
		return bPauseAfterDisplay;
	}

	/**
	 * This property is accessed after the last render, after a flag 
	 * bPauseAfterDisplay has told the HTMLElement to pause the render of its children.  
	 * The framework code will maintain a state and resume the next render at the
	 * last child.  You can then get the last HTMLElement that was rendered, and then
	 * take the next sibling to that element and render it.
	 */
	protected HTMLElement GetLastChildFullyRendered() {
		return eLastChildFullyRendered;
	}

	protected void SetLastChildFullyRendered(HTMLElement e) {
		eLastChildFullyRendered = e;
	}

	/**
	 * This property is accessed after the last render, in case it was paused during the middle of
	 * the render of a child HTMLElement.  The next render resumes at this child.
	 */
	protected HTMLElement GetChildInMidRender() {
		return eChildInMidRender;
	}

	protected void SetChildInMidRender(HTMLElement e) {
		eChildInMidRender = e;
	}

	/**
	 * This flag, when true, indicates that the context 
	 *           automatically paused when encountering an 
	 *           HTMLElement in the tree with bPauseAfterDisplay.
	 */
	public boolean GetDisplayDidPause() {
		return bDisplayDidPause;
	}

	/** @exclude Sets flag for 508 compliance checking. */
	public void SetDo508Checking(boolean b) {
		this.GetDisplayOptions().SetDo508Checking(b);
	}

	/** @return Gets flag for 508 compliance checking. */
	public boolean GetDo508Checking() {
		return this.GetDisplayOptions().GetDo508Checking();
	}

	/* override in particular type of element */
	boolean GetDo508CheckingForThisInstance() {
		// GetDisplayOptions creates options on demand, so the null check here always passes and
		// the result is the shared 508 flag.
		boolean bDoCheck = false;
		DisplayOptions options = this.GetDisplayOptions();
		if (options != null) {
			bDoCheck = options.GetDo508Checking();
		}
		return bDoCheck;
	}

	/** @return Gets base url from which relative URLs should be prefixed. */
	public String GetImgBaseUrl() {
		return this.GetDisplayOptions().GetImgBaseUrl();
	}

	/**
	 * Sets base url with which relative URLs should be prefixed.
	 * 
	 * @exclude This is used internally by the API.
	 */
	public void SetImgBaseUrl(String s) {
		this.GetDisplayOptions().SetImgBaseUrl(s);
	}

	/**
	 * @return Returns the current style class prefix to prepend to element style names
	 *         or null if no such prefix is defined.  May only be used on 
	 *         root element of HTMLElement tree.
	 */
	public String GetStyleClassPrefix() {
		return this.GetDisplayOptions().GetStyleClassPrefix();
	}

	/**
	 * Sets the new style class prefix to prepend to element style names.
	 * May only be used on root element of HTMLElement tree.
	 */
	public void SetStyleClassPrefix(String s) {
		this.GetDisplayOptions().SetStyleClassPrefix(s);
	}

	/**
	 * @exclude Used internally by API instrumentation.
	 */
	protected void SetDisplayOptions(DisplayOptions options) {
		oDisplayOptions = options;
	}

	/**
	 * @exclude Used internally by API instrumentation.
	 */
	protected DisplayOptions GetDisplayOptions() {
		// Created lazily, so each unrendered element may hold its own options; WriteElement later
		// replaces a child's options with the parent's, so settings made on a child before
		// rendering are not used once it is rendered under a parent.
		if (oDisplayOptions == null) {
			oDisplayOptions = new DisplayOptions();
		}
		return oDisplayOptions;
	}

	private DisplayOptions oDisplayOptions;

	/**
	 * Used to set a descriptive name for this element.
	 * 
	 * @param name the name for this element
	 */
	public void SetElementName(String name) {
		sElementName = name;
	}

	/**
	 * Gets the descriptive name for this element.
	 * 
	 * @return For more info, see SetElementName(String name).
	 */
	public String GetElementName() {
		return sElementName;
	}

	/**
	 * Turns on/off table depth enforcement.
	 */
	void SetEnforceMaxTableDepth(boolean b) {
		bEnforceMaxTableDepth = b;
	}

	/**
	 * Supplies a fresh id for a clone, so two copies do not share an id.
	 */
	abstract String GetNextID();

	/**
	 * Returns a shallow copy of this element.
	 *
	 * @return protected Object - The clone object.
	 */
	protected Object clone() throws CloneNotSupportedException {
		// Shallow Object copy: fields, the inner list holder and the resume pointers are shared
		// with the original.
		return super.clone();
	}

	/**
	 * Logs an error
	 * 
	 * @param e the exception to log
	 * @param comment a comment to log with the exception
	 */
	public void error(Exception e, String comment) {
		// Logs at SEVERE to the logger named "Others" and swallows the exception; callers continue
		// after it.
		Logger logger = Logger.getLogger("Others");
		logger.log(Level.SEVERE, comment, e);
	}

	/**
	 * This method gets a deep copy of the HTMLElement. All inner HTMLElements
	 * are cloned as well.
	 *
	 * @exception HTMLException
	 */
	public Object GetClone() throws HTMLException {
		// Object.clone copies every field, including the DisplayOptions reference; the read-only
		// flag and the resume pointers are reset, and the id and the children are replaced below.
		HTMLElement eNewClone = null;
		try {
			eNewClone = (HTMLElement) super.clone();
		} catch (Exception ex) {
			error(ex, "Unable to clone element.");
		}
		// A failed clone has already been logged, so the caller receives null rather than an
		// exception.
		if (eNewClone == null)
			return null;
		eNewClone.bHTMLElementReadOnly = false;
		eNewClone.eLastChildFullyRendered = null;
		eNewClone.eChildInMidRender = null;

		if (eNewClone.GetID() != null)
		// ID needs to be unique, so get a new ID for the clone
		{
			try {
				// The clone gets a new id from GetNextID, while the original keeps its own.
				eNewClone.SetID(eNewClone.GetNextID());
			} catch (HTMLException he) {
				error(he, "Unable to clone element.");
			}
		}
		// A fresh holder is needed, because the shallow copy would otherwise share children with
		// the original.
		eNewClone.innerElements = new InnerElementList();
		// Single-child path: the child is deep-copied straight into the holder, without the
		// writability check that SetInner makes.
		if (innerElements.HasSingleElement()) {
			eNewClone.innerElements
					.AddInnerHTMLElement((HTMLElement) innerElements
							.GetSingleElement().GetClone());
		} else {
			// Only reached when there is no single child, so GetInner does not change the
			// original's layout here and returns its list, or null when there are no children.
			ArrayList<HTMLElement> al = GetInner();

			// if the element has inner items, make a deep copy
			if (al != null) {
				ArrayList newInner = new ArrayList();
				// SetInner keeps this list reference, so children added below still appear in the
				// clone; it also runs VerifyWritability, which passes because the clone starts
				// writable.
				eNewClone.SetInner(newInner);
				for (HTMLElement eInner : al) {
					HTMLElement eChildClone = null;
					try {
						// Recursion deep-copies each subtree; a child that fails to clone is
						// logged and left out, so the copy can have fewer children.
						eChildClone = (HTMLElement) eInner.GetClone();
					} catch (Exception ex) {
						error(ex, "Unable to clone inner element.");
					}

					if (eChildClone != null) {
						try {
							newInner.add(eChildClone);
						} catch (Exception ex) {
							error(ex, "Unable to add inner clone.");
						}
					}
				}
			}
		}
		return eNewClone;

	}

	/**
	 * Retrieves the full Inner collection.
	 *
	 * @return the set of inner elements
	 */
	ArrayList<HTMLElement> GetInner() {
		// Reading the children turns a single child into a one-element list, so afterwards
		// HasSingleElement is false.
		return innerElements.GetInnerHTMLElements();
	}

	/**
	 * Sets the full Inner collection.
	 *
	 * @exception HTMLException
	 *
	 * @param al the new inner elements
	 */
	protected void SetInner(ArrayList al) throws HTMLException
	{
		// Replacing the children is refused once the element has been rendered.
		VerifyWritability();
		innerElements.SetInnerHTMLElements(al);
	}

	/**
	 * Appends begin of start tag.
	 * 
	 * @param bFormatLocal
	 * @param sb the buffer to append the string to, if non-null
	 * @param iResponse
	 * @exception HTMLException
	 */
	protected abstract void AppendBeginningOfOpeningTag(boolean bFormatLocal,
			StringBuilder sb, IXPResponse iResponse) throws HTMLException;

	/**
	 * Appends closing tag to the buffer.
	 * 
	 * @param bFormatLocal
	 * @param sb the buffer to append the string to, if non-null
	 * @param iResponse
	 */
	protected abstract void AppendClosingTag(boolean bFormatLocal,
			StringBuilder sb, IXPResponse iResponse);

	/**
	 * Whether or not we append a closing tag.
	 *
	 * @return boolean
	 */
	protected abstract boolean ProvidesClosingTag();

	public String SaveToTempFile() {
		// Writes into the working directory under the fixed name temp.html.
		return SaveToTempFile("temp.html");
	}

	public String SaveToTempFile(String sFileName) {
		String sPage = null;
		try {
			// Renders with GetDoFormat into a string, through the same path as GetDisplayString,
			// and writes it as text; failures are logged, not thrown.
			sPage = GetDisplayString();
		} catch (HTMLException he) {
			error(he, "Unable to save to temp file.");
			return null;
		}

		XPFile htmlFile = null;
		try {
			htmlFile = new XPFile(sFileName);
			XPFileWriter myWriter = htmlFile.CreateText();
			myWriter.Write(sPage);
			myWriter.Close();
		} catch (Exception e) {
			error(e, "Unable to write element to temp file.");
			return null;
		}
		// Returns the absolute path of the written file.
		return htmlFile.GetFullPath();
	}

	public void SetOnClick(String s) {
		if (!bAllowEvents) {
		}
		sOnClick = s;
	}

	public String GetOnClick() {
		return sOnClick;
	}

	public void SetOnMouseOver(String s) {
		sOnMouseOver = s;
	}

	public String GetOnMouseOver() {
		return sOnMouseOver;
	}

	public void SetOnMouseOut(String s) {
		sOnMouseOut = s;
	}

	public String GetOnMouseOut() {
		return sOnMouseOut;
	}

	public void SetOnKeyUp(String s) {
		sOnKeyUp = s;
	}

	public String GetOnKeyUp() {
		return sOnKeyUp;
	}

	public void SetOnKeyDown(String s) {
		sOnKeyDown = s;
	}

	public String GetOnKeyDown() {
		return sOnKeyDown;
	}

	public void SetOnKeyPress(String s) {
		sOnKeyPress = s;
	}

	public String GetOnKeyPress() {
		return sOnKeyPress;
	}

	public void SetPreComment(String s) {
		sPreComment = s;
	}

	public String GetPreComment() {
		return sPreComment;
	}

	public void SetPostComment(String s) {
		sPostComment = s;
	}

	public String GetPostComment() {
		return sPostComment;
	}

	/**
	 * Level setters are called by a parent's WriteElement during rendering; values set earlier are
	 * overwritten then.
	 */
	void SetLevel(int i) {
		iLevel = i;
	}

	void SetTabLevel(int i) {
		iTabLevel = i;
	}

	void SetTableLevel(int i) {
		iTableLevel = i;
	}

	int GetLevel() {
		return iLevel;
	}

	int GetTabLevel() {
		return iTabLevel;
	}

	int GetTableLevel() {
		return iTableLevel;
	}

	/**
	 * Default format flag used by the overloads that take no format argument, such as
	 * Display(response) and GetDisplayString().
	 */
	public boolean GetDoFormat() {
		return bFormat;
	}

	public void SetDoFormat(boolean b) {
		bFormat = b;
	}

	/**
	 * Forces formatting off for this particular element and all of its
	 * children.  Allows us to declare parent elements without
	 * concern about formatting.
	 */
	public void ForceFormattingOff() {
		// Only sets the off flag; bForceFormattingOn, if set, still wins in InternalWrite because
		// it is checked last.
		bForceFormattingOff = true;
	}

	/**
	 * Appends a newline unless the display options turn off forced line
	 * breaks after safe elements.
	 * @param sb
	 * @param iResponse
	 */
	protected void AppendClosingLineBreak(StringBuilder sb,
			IXPResponse iResponse) {
		// Defaults to a newline when no options exist, though GetDisplayOptions always creates
		// them.
		boolean b = true; // default behavior
		DisplayOptions options = this.GetDisplayOptions();
		if (options != null) {
			b = options.GetForceLineBreaksAfterSafeElements();
		}

		if (b) {
			WriteNugget(sNewLine, sb, iResponse);
		}
	}

	/**
	 * Create an instance of the stringbuilder, for report assemblage.
	 *
	 * @return StringBuilder
	 */
	protected StringBuilder GetStringBuilder() {
		// The initial capacity of 100 only sizes the buffer; it grows as needed.
		return new StringBuilder(100);
	}

	/**
	 * Returns an HTML string based upon GetDoFormat().
	 * @return HTML string
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public String GetDisplayString() throws HTMLException {
		return GetDisplayString(GetDoFormat());
	}

	/**
	 * Appends an HTML string, formatting based upon GetDoFormat(), to the parameter
	 * appendTo.
	 * @param sb the buffer to append the display string to
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public void AppendDisplayString(StringBuilder sb) throws HTMLException {
		GetDisplayString(GetDoFormat(), sb);
	}

	/**
	 * Returns the unformatted inner HTML.
	 *
	 * @return String
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public String GetInnerHTML() throws HTMLException {
		// Renders only the children, unformatted and into a buffer, and does not clear resume
		// state, so after a paused Display it continues from the saved pointers.
		StringBuilder sb = GetStringBuilder();
		GetInnerHTML(sb, null, false);
		return sb.toString();
	}

	/**
	 * Gets the inner HTML as a string.  This method differs from
	 * GetInnerHTML in that it clears the resume flags before rendering.
	 *
	 * @return String
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public String GetInnerHTMLDisplayString() throws HTMLException {
		// Clears this element's resume flags first, although InternalWrite is not called here and
		// GetInnerHTML reads the flags as they stand.
		InitializeRootForRendering();
		String sReturn = this.GetInnerHTML();
		CleanupHTMLSubtreeAfterRendering();
		return sReturn;
	}

	/**
	 * Renders this HTMLElement and its children to the response.  The tree
	 * becomes read-only.
	 *
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public void Display(IXPResponse response, boolean bFormat)
			throws HTMLException {
		// The root is locked before rendering, and WriteElement locks each child as it is visited,
		// so the whole rendered tree rejects later structural changes.
		this.SetHTMLElementReadOnly(true);
		InitializeRootForRendering();
		// A null buffer means output goes to the response only; calling Display again after a
		// pause resumes from the saved pointers.
		InternalWrite(bFormat, null, response);
		CleanupHTMLSubtreeAfterRendering();
	}

	public void Display(IXPResponse response) throws HTMLException {
		// Locks the tree and renders with the element's own format flag.
		this.SetHTMLElementReadOnly(true);
		Display(response, GetDoFormat());
	}

	protected void WriteNugget(String s, StringBuilder sbLocal,
			IXPResponse response) {
		// Each string is UTF-8 encoded per call; when both targets are non-null the same text goes
		// to each, and when both are null nothing is written.
		if (response != null) {
			response.GetOutputStream().Write(ToByteArray(s));
		}
		if (sbLocal != null) {
			sbLocal.append(s);
		}
	}

	protected void WriteNugget(byte[] b, StringBuilder sbLocal,
			IXPResponse response) {
		if (response != null) {
			response.GetOutputStream().Write(b);
		}
		if (sbLocal != null) {
			// Appends one char per byte through XPConvert.ToChar, in order.
			for (int i = 0; i < b.length; i++) {
				sbLocal.append(XPConvert.ToChar(b[i]));
			}
		}
	}

	/**
	 * Writes the HTML for the this tag and all inner tags
	 *
	 * @param bFormatLocal
	 * @param sbLocal
	 *            The buffer to append to
	 * @param iResponse
	 *            the rendering response, non-null only in Display()
	 * @exception HTMLElement.HTMLException
	 */
	protected void InternalWrite(boolean bFormatLocal, StringBuilder sbLocal,
			IXPResponse iResponse) throws HTMLException {
		// Precedence: the argument, then bForceFormattingOff, then bForceFormattingOn, so an
		// element with both flags set is formatted, and the result is passed down to all children.
		boolean bMethodFormat = bFormatLocal; // By default, use format
												// parameter
		if (bForceFormattingOff)
			bMethodFormat = false;
		if (bForceFormattingOn)
			bMethodFormat = true;

		// Pause state is rebuilt from the two resume pointers on each call, so a fresh render and
		// a resumed render are told apart only by whether either pointer is set.
		this.bDisplayDidPause = false;
		this.bResumingAndChildInMidRender = false;
		this.bResumingAndChildFinished = false;
		if (eChildInMidRender != null)
			this.bResumingAndChildInMidRender = true;
		if (eLastChildFullyRendered != null)
			this.bResumingAndChildFinished = true;

		// Resume path: the pre-comment, indentation and opening tag were written on an earlier
		// pass, so only the remaining children, the closing tag and the post-comment are written
		// now.
		if (bResumingAndChildInMidRender || bResumingAndChildFinished) {
			GetInnerHTML(sbLocal, iResponse, bMethodFormat); // append inner tags
			// A child paused again, so the closing tag and post-comment wait for a later call;
			// this return also skips the flush below.
			if (bDisplayDidPause) {
				return;
			}

			if (bMethodFormat) {
				WriteNugget(aNewLine, sbLocal, iResponse);
				appendTabs(sbLocal, iResponse);
			}
			AppendClosingTag(bMethodFormat, sbLocal, iResponse);
			if (bMethodFormat) {
				WriteNugget(aNewLine, sbLocal, iResponse);
			}

			String sComment = GetPostComment(); // append comment
			if ((sComment != null) && bPrintComments) {
				if (bMethodFormat) {
					appendTabs(sbLocal, iResponse);
				}
				WriteNugget(BEGIN_COMMENT, sbLocal, iResponse);
				// Written through the String overload, as on the normal path.
				WriteNugget(sComment, sbLocal, iResponse);

				WriteNugget(END_COMMENT, sbLocal, iResponse);
				if (bMethodFormat) {
					WriteNugget(aNewLine, sbLocal, iResponse);
				}
			}
		} else // normal case, not resuming
		{
			// Normal path, in this order: pre-comment, indent, opening tag and attributes, then
			// either ">" plus children plus closing tag, or "/>".
			String sComment = GetPreComment(); // append comments
			if (sComment != null && bPrintComments) {
				if (bMethodFormat) {
					appendTabs(sbLocal, iResponse);
				}
				WriteNugget(BEGIN_COMMENT, sbLocal, iResponse); // append comment
				WriteNugget(sComment, sbLocal, iResponse);
				WriteNugget(END_COMMENT, sbLocal, iResponse);
				if (bMethodFormat) {
					WriteNugget(aNewLine, sbLocal, iResponse);
				}
			}
			if (bMethodFormat) {
				appendTabs(sbLocal, iResponse); // append begin tag w/ tab
			}

			// append begin tag
			// then append any attributes; this needs to be implemented in each
			// subclass IF we want the attributes on the tag
			AppendBeginningOfOpeningTag(bMethodFormat, sbLocal, iResponse);
			AppendCommonAttributes(sbLocal, iResponse);
			// Elements without a closing tag are written self-closing, and their children are
			// never rendered.
			if (ProvidesClosingTag()) {
				WriteNugget(CLOSE_BRACKET, sbLocal, iResponse);
				if (bMethodFormat) {
					WriteNugget(aNewLine, sbLocal, iResponse);
				}
				GetInnerHTML(sbLocal, iResponse, bMethodFormat); // append inner
																	// tags
				if (bDisplayDidPause) {
					return;
				}

				if (bMethodFormat) {
					WriteNugget(aNewLine, sbLocal, iResponse);
					appendTabs(sbLocal, iResponse); // append begin tag w/ tab
				}
				AppendClosingTag(bMethodFormat, sbLocal, iResponse);
			} else {
				WriteNugget(SLASH_BRACKET, sbLocal, iResponse);
			}

			if (bMethodFormat)
				WriteNugget(aNewLine, sbLocal, iResponse);

			sComment = GetPostComment(); // and comment
			if ((sComment != null) && bPrintComments) {
				if (bMethodFormat) {
					appendTabs(sbLocal, iResponse);
				}
				WriteNugget(BEGIN_COMMENT, sbLocal, iResponse);
				WriteNugget(sComment, sbLocal, iResponse);
				WriteNugget(END_COMMENT, sbLocal, iResponse);
				if (bMethodFormat) {
					WriteNugget(aNewLine, sbLocal, iResponse);
				}
			}
		}

		// Flushing applies only to response output and only when this element finished; a paused
		// element returns before reaching this point.
		if (bFlushAfterDisplay) {
			if (iResponse != null) {
				iResponse.Flush();
			}
		}
	}

	/**
	 * This method sets the root HTMLElement's niceities for the
 	 * next render operation.  The bResuming* flags are cleared out.
	 */
	private void InitializeRootForRendering() {
		// Clears only this element's flags; InternalWrite derives them again from the resume
		// pointers.
		this.bResumingAndChildInMidRender = false;
		this.bResumingAndChildFinished = false;
	}

	/**
	 * Hook called after rendering; does nothing by default.
	 */
	public void CleanupHTMLSubtreeAfterRendering() {
	}

	/**
	 * Provides a string representation of the HTML
	 *
	 * @param bFormatLocal
	 * @param sbLocal the buffer to append the string to
	 * @exception HTMLElement.HTMLException
	 */
	protected void GetDisplayString(boolean bFormatLocal, StringBuilder sbLocal)
			throws HTMLException {
		// Same reset, render and cleanup sequence as Display, but into a buffer with no response.
		InitializeRootForRendering();
		InternalWrite(bFormatLocal, sbLocal, null);
		CleanupHTMLSubtreeAfterRendering();
	}

	/**
	 * Returns the HTML string for this object
	 *
	 * @return an HTML string for this tag
	 * @exception HTMLElement.HTMLException
	 */
	protected String GetDisplayString(boolean bFormatLocal)
			throws HTMLException {
		// Convenience wrapper that allocates the buffer and returns its text.
		StringBuilder sb = GetStringBuilder();
		GetDisplayString(bFormatLocal, sb);
		return sb.toString();
	}

	/**
	 * Allows developer to set the StyleClass for an element from a string.
	 * @param s style class string
	 */
	public void SetStyleClass(String s) {
		sClass = s;
	}

	/**
	 * Allows developer to set the StyleClass for an element.
	 * @param s StyleClass object for this element
	 */
	public void SetStyleClass(StyleClass s) {
		// Stores only the style name, so later changes to the StyleClass object are not reflected;
		// null clears the class.
		sClass = (s == null ? null : s.GetStyleName());
	}

	public String GetStyleClass() {
		return sClass;
	}

	/**
	 * Sets a style attribute on this element.
	 * @param s
	 */
	public void SetStyle(String s) {
		sStyle = s;
	}

	public String GetStyle() {
		return sStyle;
	}

	/**
	 * Sets an ID name for an HTML element.
	 * @param s
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLElement.HTMLException
	 */
	public void SetID(String s) throws HTMLException {
		// Ids containing a space or a dollar sign are rejected and the old id is kept; a null
		// argument fails on indexOf with a NullPointerException, so an id cannot be cleared
		// through this method.
		boolean bInvalidID = false;
		if (s.indexOf(" ") != -1) {
			bInvalidID = true;
		}
		if (s.indexOf("$") != -1) {
			bInvalidID = true;
		}
		if (bInvalidID) {
			throw new HTMLException(
					"An element id may not contain spaces or dollar signs.  You were attempting to set the id to: "
							+ s);
		}
		sID = s;
	}

	public String GetID() {
			return sID;
	}

	/**
	 * Sets an HTML element name other than an id.  This should only be required 
	 * when the tag type specifically requires that a name attribute be present.
	 * @param s name for this element
	 */
	public void SetName(String s) {
		sName = s;
	}

	public String GetName() {
		return sName;
	}

	/**
	 * Disables the element.
	 * @param b
	 */
	public void SetDisabled(boolean b) {
		bDisabled = b;
	}

	public boolean GetDisabled() {
		return bDisabled;
	}

	/**
	 * This method ensures you don't change the tree after objects have
	 * started being rendered
	 *
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	protected void VerifyWritability() throws HTMLException {
		// The message uses GetName, which may be null when no name attribute was set.
		if (GetHTMLElementReadOnly()) {
			throw new HTMLException(
					"The HTMLElement ("
							+ this.GetName()
							+ ") which the client is attempting to change (i.e. add an HTMLElement) has already previously displayed.  This tree is Read-Only and may not be modified.");
		}
	}

	/**
	 * Allows you to add an HTMLElement
	 *
	 * @param ein - The HTMLElement to be added.
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	public void AddInnerHTMLElement(HTMLElement ein) throws HTMLException {
		VerifyWritability();

		// A null element is ignored by the holder.
		innerElements.AddInnerHTMLElement(ein);
	}

	/**
	 * Allows you to insert an HTMLElement into an HTML Page.
	 *
	 * @param ein -
	 *            The desired HTMLElement to be added
	 * @return ein - HTMLElement
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	public HTMLElement InsertInnerHTMLElement(HTMLElement ein)
			throws HTMLException {
		// Returns its argument so a caller can add an element and keep using it in one expression.
		AddInnerHTMLElement(ein);
		return ein;
	}

	/**
	 * Removes all inner HTML elements from this element.
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	public void ClearInnerHTMLElements() throws HTMLException {
		VerifyWritability();

		// Drops all children, but only while the element is still writable.
		innerElements.ClearInnerHTMLElements();
	}

	/**
	 * Gets the inner HTMLElements as an ArrayList, or null if there are none.
	 * When bRecursive is true, all descendants are included.
	 */
	public ArrayList<HTMLElement> GetInnerHTMLElementsAsArrayList(
			boolean bRecursive) {
		// Null rather than an empty list when there are no children, including when the holder has
		// an empty list.
		if (innerElements.IsEmpty()) {
			return null;
		}

		// This call also moves a single child into a list, so even a read turns a single child
		// into a one-element list.
		ArrayList<HTMLElement> eltsList = innerElements.GetInnerHTMLElements();

		// Recursive mode builds a new pre-order list: for children B (holding C) and D the result
		// is [B, C, D].
		if (eltsList != null && bRecursive) {
			ArrayList<HTMLElement> newList = new ArrayList<HTMLElement>();

			for (HTMLElement elt : eltsList) {
				newList.add(elt); // add this to Array list

				ArrayList<HTMLElement> innerElts = elt
						.GetInnerHTMLElementsAsArrayList(true);

				if (innerElts != null) {
					for (HTMLElement innerElt : innerElts) {
						newList.add(innerElt);
					}
				}

			}
			return newList;
		}
		// Non-recursive mode returns the holder's own list, so changes the caller makes to it
		// change the children.
		return eltsList;
	}

	/**
	 * Allows you to add a String to an HTML Tree.
	 *
	 * @param sVal -
	 *            string to add
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	public void AddInnerHTMLString(String sVal) throws HTMLException {
		// The string is wrapped in an HTMLGenericElement and added as given, without encoding.
		HTMLGenericElement eTemp = new HTMLGenericElement(sVal);
		AddInnerHTMLElement(eTemp);
	}

	/**
	 * Allows you to add an HTML-encoded String to an HTML Tree.
	 *
	 * @param sVal -
	 *            string to add
	 * @exception HTMLElement.HTMLException
	 * @throws HTMLException
	 */
	public void AddInnerHTMLEncodedString(String sVal) throws HTMLException {
		VerifyWritability();
		// Encoded with XPHttpUtility.HtmlEncode, so markup characters in the value render as text.
		HTMLGenericElement eTemp = new HTMLGenericElement(
				XPHttpUtility.HtmlEncode(sVal));
		AddInnerHTMLElement(eTemp);
	}

	/**
	 * Gets the contents of the inner HTMLElements of this HTMLElement and
	 * appends to the passed in string buffer.
	 *
	 * @param sbLocal the buffer to append the string to
	 * @exception HTMLElement.HTMLException
	 * @param iResponse
	 * @param bFormatLocal
	 */
	public void GetInnerHTML(StringBuilder sbLocal, IXPResponse iResponse,
			boolean bFormatLocal) throws HTMLException {
		// Nothing is written for an element without children, even in formatted mode.
		if (innerElements.IsEmpty())
			return;

		// Single-child fast path: the found-flags start false, and WriteElement still applies the
		// resume skipping to this one child.
		if (innerElements.HasSingleElement()) {
			WriteElement(innerElements.GetSingleElement(), false, false,
					sbLocal, iResponse, bFormatLocal);
			return;
		}

		// WriteElement receives these flags by value, so the loop learns the resume point was
		// passed by watching the matching pointer field become null.
		boolean bFoundChildInMidRender = false;
		boolean bFoundLastChildFullyRendered = false;

		// Iterates the live child list.
		ArrayList<HTMLElement> elts = GetInnerHTMLElementsAsArrayList(false);
		for (HTMLElement element : elts) {
			boolean bResult = WriteElement(element, bFoundChildInMidRender,
					bFoundLastChildFullyRendered, sbLocal, iResponse,
					bFormatLocal);
			// False means a child paused, so the rest of the children are left for the next
			// render.
			if (!bResult) {
				break;
			}
			// the resume point has been passed once its reference is cleared
			if (bResumingAndChildInMidRender && eChildInMidRender == null) {
				bFoundChildInMidRender = true;
			}
			// Example: children [A, B, C] with A as last fully rendered. A is skipped and the
			// pointer is cleared, the flag turns true, and B and C then render normally.
			if (bResumingAndChildFinished && eLastChildFullyRendered == null) {
				bFoundLastChildFullyRendered = true;
			}
		}
	}

	/**
	 * performs the render operation for a given element
	 * @param element
	 * @param bFoundChildInMidRender
	 * @param bFoundLastChildFullyRendered
	 * @param sbLocal
	 * @param iResponse
	 * @param bFormatLocal
	 * @return true if we should keep rendering, false if we are interrupted
	 */
	private boolean WriteElement(HTMLElement element,
			boolean bFoundChildInMidRender,
			boolean bFoundLastChildFullyRendered, StringBuilder sbLocal,
			IXPResponse iResponse, boolean bFormatLocal) throws HTMLException {
		if (element != null) {
			// The child is locked before it renders, even when it is skipped below.
			element.SetHTMLElementReadOnly(true);

			// On a mid-render resume, earlier siblings are skipped; the paused child itself is
			// rendered again so it can resume its own children.
			if (this.bResumingAndChildInMidRender && !bFoundChildInMidRender) {
				if (element == eChildInMidRender) {
					bFoundChildInMidRender = true;
					eChildInMidRender = null;
				}
				if (!bFoundChildInMidRender) // then we need to get the next
												// element
					return true;
			}

			// On a resume after a finished child, siblings up to and including that child are
			// skipped, and rendering restarts with the next one.
			if (this.bResumingAndChildFinished && !bFoundLastChildFullyRendered) {
				if (element == eLastChildFullyRendered) {
					eLastChildFullyRendered = null;
					bFoundLastChildFullyRendered = true;
				}

				// in this case (we need to process the next element), we
				// need to get the next
				return true;
			}

			// skip html comments when comments are not printed
			if (!HTMLElement.bPrintComments) {
				if (element instanceof HTMLComment)
					return true;
			}
			// The whole rendered subtree ends up sharing this element's options object.
			element.SetDisplayOptions(this.GetDisplayOptions());

			// HTMLHead and HTMLBody keep the tab level they already have instead of indenting one
			// level under their parent.
			if (!(element instanceof HTMLHead) && !(element instanceof HTMLBody)) {
				element.SetTabLevel(this.iTabLevel + 1);
			}
			element.SetLevel(this.iLevel + 1); // transfer level count

			// The table level is passed down unchanged; nothing in this class increments it.
			if (HTMLElement.bEnforceMaxTableDepth) {
				element.SetTableLevel(this.iTableLevel);
			}
			// keep counter on nested level

			element.InternalWrite(bFormatLocal, sbLocal, iResponse);

			// Formatted output adds a newline after every child, even a skipped HTMLComment is
			// excluded because it returned above.
			if (bFormatLocal) {
				WriteNugget(aNewLine, sbLocal, iResponse);
			}

			// A child that paused inside itself becomes the mid-render pointer. A child that
			// finished but requests a pause becomes the last-fully-rendered pointer. Either way
			// this element reports a pause to its own parent, which propagates the stop up to the
			// root.
			if (element.GetDisplayDidPause()) {
				this.SetChildInMidRender(element);
				this.bDisplayDidPause = true;
				return false;
			} else if (element.GetPauseAfterDisplay()) {
				// paused after the element was fully rendered
				this.SetLastChildFullyRendered(element);
				this.bDisplayDidPause = true;
				return false;
			}
		}
		return true;
	}

	/**
	 * Processes all the common attributes of the HTML element and writes
	 * them out.
	 *
	 * @param sb the buffer to append the attribute tags to
	 * @param iResponse
	 */
	void AppendCommonAttributes(StringBuilder sb, IXPResponse iResponse) {
		// Attributes are always written in this fixed order: class, style, name, title, id, lang,
		// then the event handlers.
		if (sClass != null) {
			String sFinalStyle = sClass;

			// Pre-pend full style class with the style class prefix, if specified
			DisplayOptions options = this.GetDisplayOptions();
			if (options != null) {
				String s = options.GetStyleClassPrefix();
				if (s != null) {
					// The prefix is joined directly to the class name: prefix "pt" and class "Btn"
					// give class="ptBtn".
					sFinalStyle = s + sFinalStyle;
				}
			}
			WriteNugget(CLASS_ATTR, sb, iResponse);
			WriteNugget(sFinalStyle, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sStyle != null) {
			WriteNugget(STYLE_ATTR, sb, iResponse);
			WriteNugget(sStyle, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sName != null) {
			WriteNugget(NAME_ATTR, sb, iResponse);
			WriteNugget(sName, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sTitle != null) {
			WriteNugget(TITLE_ATTR, sb, iResponse);
			WriteNugget(sTitle, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sID != null) {
			WriteNugget(ID_ATTR, sb, iResponse);
			WriteNugget(sID, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		// GetLang is checked so that a lang attribute is only written with a value, whether local
		// or shared.
		if (bShowLang && GetLang() != null) {
			WriteNugget(LANG_ATTR, sb, iResponse);
			WriteNugget(GetLang(), sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnClick != null) {
			WriteNugget(ONCLICK_ATTR, sb, iResponse);
			WriteNugget(sOnClick, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnMouseOver != null) {
			WriteNugget(ONMOUSEOVER_ATTR, sb, iResponse);
			WriteNugget(sOnMouseOver, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnMouseOut != null) {
			WriteNugget(ONMOUSEOUT_ATTR, sb, iResponse);
			WriteNugget(sOnMouseOut, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnKeyUp != null) {
			WriteNugget(ONKEYUP_ATTR, sb, iResponse);
			WriteNugget(sOnKeyUp, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnKeyDown != null) {
			WriteNugget(ONKEYDOWN_ATTR, sb, iResponse);
			WriteNugget(sOnKeyDown, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
		if (sOnKeyPress != null) {
			WriteNugget(ONKEY_PRESS_ATTR, sb, iResponse);
			WriteNugget(sOnKeyPress, sb, iResponse);

			WriteNugget(QUOTE, sb, iResponse);
		}
	}

	/**
	 * Appends the appropriate number of tab characters for this node into
	 * the given writer.
	 *
	 * @param sb the buffer to append the tabs to
	 * @param iResponse
	 */
	void appendTabs(StringBuilder sb, IXPResponse iResponse) {
		// Indents by this element's own tab level, set by its parent during rendering.
		AppendTabs(iTabLevel, sb, iResponse);
	}

	/**
	 * Appends N tabs to the given stringbuffer
	 *
	 * @param iNumTabs the number of tabs to append
	 * @param sb the buffer to append the tabs to
	 * @param iResponse
	 */
	void AppendTabs(int iNumTabs, StringBuilder sb, IXPResponse iResponse) {
		// Levels above 19 use the deepest prepared indent instead of indexing past the array.
		if (iNumTabs > (iMaxTabDepth - 1)) {
			iNumTabs = iMaxTabDepth - 1;
		}
		WriteNugget(sTabArray[iNumTabs], sb, iResponse);
	}

	/**
	 * Null gives an empty array, so WriteNugget then writes nothing; UTF-8 is a charset every Java
	 * platform must support.
	 */
	public static byte[] ToByteArray(String s) {
		if (null != s) {
			try {
				return s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new byte[0];
			}
		}
		{
			return new byte[0];
		}
	}

	/**
	 * Named validation settings; with no equals method, instances compare by identity.
	 */
	public static class ValidationLevel {
		public static ValidationLevel NONE = new ValidationLevel("none");
		public static ValidationLevel HIGH = new ValidationLevel("high");
		public static ValidationLevel MEDIUM = new ValidationLevel("medium");
		public static ValidationLevel LOW = new ValidationLevel("low");
		public static ValidationLevel CHECK_508 = new ValidationLevel("508");

		private static String sLevel;

		public ValidationLevel(String s) {
			sLevel = s;
		}

	}

	/**
	 * Keeps the common one-child case in a single field and moves to a list from the second child
	 * on; both fields null means no children.
	 */
	private class InnerElementList {

		protected HTMLElement heSingleInner = null;
		protected ArrayList<HTMLElement> alInnerList = null;

		public InnerElementList()
		{
		}

		public ArrayList<HTMLElement> GetInnerHTMLElements()
		{
			// Calling this getter moves a single child into a new list, so after it only
			// alInnerList is in use.
			if (heSingleInner != null)
			{
				alInnerList = new ArrayList<HTMLElement>();
				alInnerList.add(heSingleInner);
				heSingleInner = null; // we'll keep it around in the list now.
			}

			return alInnerList;
		}

		public void SetInnerHTMLElements(ArrayList<HTMLElement> _alInner)
		{
			// The given list is stored as-is, not copied, so the caller's later changes to it show
			// up as children.
			heSingleInner = null;
			alInnerList = _alInner;
		}

		public void AddInnerHTMLElement(HTMLElement _element)
		{
			if (_element == null)
			{
				return;
			}

			// First child goes into the single field; the second one triggers the move into a
			// list, and later ones are appended.
			if (heSingleInner == null && alInnerList == null)
			{
				heSingleInner = _element;
			}
			else if (heSingleInner != null && alInnerList == null)
			{
				// start a list; this moves the single element into it
				alInnerList = GetInnerHTMLElements();
				alInnerList.add(_element);
			}
			else
			{
				alInnerList.add(_element);
			}
		}

		public void ClearInnerHTMLElements()
		{
			heSingleInner = null;

			if (alInnerList != null)
			{
				// The list is emptied before the reference is dropped, so anyone else holding it,
				// such as a caller of the non-recursive getter, also sees it empty.
				alInnerList.clear();
				alInnerList = null;
			}
		}

		public boolean IsEmpty()
		{
			// A holder whose list exists but is empty, for example after SetInner with an empty
			// list, also counts as empty.
			return (heSingleInner == null && alInnerList == null)
					|| (alInnerList != null && alInnerList.isEmpty());
		}

		public boolean HasSingleElement()
		{
			// True only while the single field is in use, before any list conversion.
			return (heSingleInner != null);
		}

		public HTMLElement GetSingleElement()
		{
			return heSingleInner;
		}
	}
}
