/*
 * Represents one PT tag node in the display tree and renders it through the tag library service.
 * The first row name of its XML fragment is split once into a library name and a tag name. A tag
 * from an unknown library is echoed back as markup, with its children rendered. A known tag is
 * looked up and cached, bound to a helper and the visitor, validated and displayed, then unbound
 * in a finally block. The output may be wrapped in debug start and end comments, a stored error
 * comment, or a warning for NO_BODY tags that have a body. The search methods walk up through the
 * parent container or down through the child composite and report match depths. Init must run
 * before Display or any name lookup.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.openfoundation.util.XPStringBuilder;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.ATag;
import com.lansadex.tags.constants.TagType;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.ICompositeDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.ITagDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.ITagHelper;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.engine.interfaces.libservice.ITagLibService;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;
import com.lansadex.tags.tasks.TagStateTasks;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTXMLTypes;

import java.util.logging.Logger;

public class TagDisplayElement implements IDisplayElement, ITagsObject, ITagDisplayElement {
	
/***********************************************************************
	* Static Variables
***********************************************************************/
	public static final String DEFAULT_TAG_LIB_NAME = "standard";
	
	/**
	 * For example, "lib.tag" gives library "lib" and tag "tag", while ".tag" falls back to
	 * DEFAULT_TAG_LIB_NAME.
	 */
	public static final char LIBRARY_SEPARATOR = '.';
		
	
/***********************************************************************
	* Member Variables
***********************************************************************/
	/**
	 * Stores the Tag.
	 */
	protected ATag m_Tag = null;
	
	/**
	 * Filled lazily by CalculateTagName. It stays null when the qualified name ends with the
	 * separator.
	 */
	protected String m_strTagName = null;
	
	/**
	 * A non-null value means the split is already done, so CalculateTagName only does its work
	 * once.
	 */
	protected String m_strLibraryName = null;
	
	/**
	 * The XMLFragment that contains this tag, 
	 */
	protected IXMLFragment m_XMLFragment;
	
	/**
	 * The parent of the display tree this belongs in.
	 */
	protected ICompositeDisplayElement m_ParentContainer = null;
	
	/**
	 * The child elements of this tag.
	 */
	protected ICompositeDisplayElement m_ChildElements = null;
	
	/**
	 * When non-null, Display puts this text as an HTML comment before the tag output.
	 */
	protected String m_strErrorMessage = null;
	
	/**
	 * Logging framework
	 * 
	 */
	private Logger m_logger;
	
	/**
	 * Set by Init. It supplies the library map and the tag lookup used in Display.
	 */
	protected ITagLibService m_tagLibService;
	
	/**
     * The app executing this request.
     */
    protected ITagApplication m_application;
	
/***********************************************************************
	* Construction
***********************************************************************/
	/**
	 * Constructor.
	 */
	public TagDisplayElement(IXMLFragment _XMLFragment, ICompositeDisplayElement _parentContainer) {
		// Row 0 of the fragment holds the qualified tag name; the later rows hold attributes and
		// the close marker.
		m_XMLFragment = _XMLFragment;
		m_ParentContainer = _parentContainer;
	}
	
	
		
/***********************************************************************
	* IDisplayElement Methods
***********************************************************************/
	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Init(com.lansadex.tags.engine.interfaces.ITagApplication)
	 */
	public void Init(ITagApplication _application){
		m_logger = _application.GetLogger(this);
		m_tagLibService = _application.RetrieveTagLibManagerService();
		m_application=_application;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Display()
	 */
	public HTMLElement Display(ITagVisitor _tagVisitor) throws HTMLException {
		HTMLElement tagHTML = null;
		// Debug mode is read here and again after display, so a tag that switches debug on while
		// displaying itself still gets the debug comments.
		boolean bDebug = TagStateTasks.GetIsDebugMode(_tagVisitor.GetState());
		try {
			// The name must be split before the library check below.
			CalculateTagName();
			// tags from unknown libraries are written back out as plain markup
			if (!m_tagLibService.GetLibraries().ContainsKey(m_strLibraryName)) {
				// This path skips InitializeTag and CleanupTag, so the visitor's tag state is not
				// entered for unknown libraries.
				return DisplayAsHTML(_tagVisitor);
			}
			
			if (null == m_Tag) {
				// The tag is cached in m_Tag, so repeated Display calls look it up only once.
				m_Tag = m_tagLibService.GetTag(m_strTagName, m_strLibraryName);
			}
			if (null == m_Tag) {
				// tag not found, so write error comment to output
				String strError = "Could not find tag " + m_strTagName + " in library " + m_strLibraryName + 
					".  Tag and Library names are case sensitive. The TagMetaData class automatically converts" +
					" tag names to lowercase, so a tag created with uppercase letters in the name can only be accessed using " +
					"all lowercase letters.";
				m_logger.severe(strError);
				// Returns only the comment; no debug wrapper, stored error or warning is added.
				return new HTMLComment(strError);
			}
		}
		catch (Exception e) {
			// A lookup exception is logged and only the error comment is returned.
			String strError = "Error locating tag " + m_strTagName + " in library " + m_strLibraryName + ".";
			m_logger.severe(strError + e.getMessage());
			return new HTMLComment(strError);
		}
		boolean bEntered = false;
		try {
			InitializeTag(_tagVisitor);
			bEntered = true;
			// A null result means the context is valid. Any string is the reason for failure, and
			// the tag is then not displayed, so tagHTML stays null.
			String strValidateError = m_Tag.GetTagHelper().ValidateContext();
			if (null == strValidateError) {
				tagHTML = m_Tag.GetTagHelper().DisplayTag();
			}
			else {
				// tag failed to validate, so log the error
				String strError = "Tag " + m_strTagName + " in library " + m_strLibraryName + " used incorrectly: " + strValidateError;
				m_logger.severe(strError);
			}
		}
		catch (Exception e) {
			// tag failed to display, so log the error
			String strError = "Error displaying tag " + m_strTagName + " in library " + m_strLibraryName + ".";
			m_logger.severe(strError + e.getMessage());
		} finally {
			// The finally block pairs ExitTag with the EnterTag from InitializeTag and releases
			// the visitor even when display throws.
			if (bEntered) {
				CleanupTag(_tagVisitor);
			}
		}
		bDebug = bDebug || TagStateTasks.GetIsDebugMode(_tagVisitor.GetState());
		HTMLElement result;
		if (bDebug) {
			result = new HTMLElementCollection();
			HTMLElement startComment = GetStartComment();
			HTMLElement endComment = GetEndComment();
			result.AddInnerHTMLElement(startComment);
			result.AddInnerHTMLElement(tagHTML);
			result.AddInnerHTMLElement(endComment);
		} else {
			result = tagHTML;
		}
		// Wrapping order runs from inner to outer: debug comments, then the error comment, then
		// the NO_BODY warning. With all three present, the output is [warning, [error, [start,
		// tag, end]]].
		if (null != m_strErrorMessage) {
			HTMLElementCollection errorResult = new HTMLElementCollection();
			errorResult.AddInnerHTMLElement(new HTMLComment(m_strErrorMessage));
			errorResult.AddInnerHTMLElement(result);
			result = errorResult;
		}
		// if a tag is NO_BODY and a given instance of the tag is not a singleton, 
		// we need to write a warning comment to the tag output
		if  (m_Tag.GetTagType() == TagType.NO_BODY && null != m_ChildElements) {
			HTMLElementCollection warnResult = new HTMLElementCollection();
			String strWarning = "Tag " + m_strTagName + " in library " + m_strLibraryName + 
				" does not display inner HTML, but this tag has inner HTML." +
				"  The inner HTML will be ignored.  NO_BODY tags should always " + 
				"be used as singletons (i.e. <pt:lib.tag/>).";
			m_logger.warning(strWarning);
			warnResult.AddInnerHTMLElement(new HTMLComment(strWarning));
			warnResult.AddInnerHTMLElement(result);
			result = warnResult;
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Release()
	 */
	public void Release() {
		// Only a tag that was actually looked up is released. m_Tag itself is kept.
		if (null != m_Tag) {
			m_Tag.Release();
		}
	}
	
	
/***********************************************************************
	* Protected Methods
***********************************************************************/
	/**
	 * Splits the fragment name into library and tag name.
	 */
	protected void CalculateTagName() {
		// The split is cached: once the library name is set, later calls return at once.
		if (null != m_strLibraryName) {
			return;
		}
		String strName = m_XMLFragment.GetName(0);
		int nSeparatorIndex = XPStringUtility.IndexOf(strName, LIBRARY_SEPARATOR);
		if (-1 != nSeparatorIndex) {
			// For "lib.tag" the separator is at index 3, which gives "lib". For ".tag" it is at
			// index 0, so the default library is used.
			if (nSeparatorIndex > 0) {
				m_strLibraryName = XPStringUtility.Substring(strName, 0, nSeparatorIndex);
			} else {
				m_strLibraryName = TagDisplayElement.DEFAULT_TAG_LIB_NAME;
			}
			// For "lib." the library is set but the tag name stays null, and the problem is only
			// logged.
			if (nSeparatorIndex+1 >= strName.length()) {
				m_logger.severe("Tag " + strName + " does not have a tag name.");
				return;
			}
			// Everything after the separator found by IndexOf becomes the tag name.
			m_strTagName = XPStringUtility.Substring(strName, nSeparatorIndex+1, strName.length());
		} else {
			m_strLibraryName = TagDisplayElement.DEFAULT_TAG_LIB_NAME;
			// With no separator, "tag" gives library "standard" and tag name "tag".
			m_strTagName = strName;
		}
	}

	
	protected void InitializeTag(ITagVisitor _tagVisitor) {
		// The helper is built from the fragment, the child composite and the tag, so the tag reads
		// its attributes and body through it.
		ITagHelper tagHelper = (m_application.CreateHelperObjectFactory()).CreateTagHelper(m_XMLFragment, m_ChildElements, m_Tag);
		
		// Order matters: the tag receives its helper first, and only then is the visitor set on
		// that helper and the tag entered into the state. CleanupTag undoes the last three steps.
		m_Tag.InitForDisplay(tagHelper);

		_tagVisitor.SetCurrentTag(this);
		m_Tag.GetTagHelper().SetTagVisitor(_tagVisitor);
		_tagVisitor.GetState().EnterTag(m_Tag);
	}
	
	protected void CleanupTag(ITagVisitor _tagVisitor) {
		// Mirrors InitializeTag: it leaves the state, clears the current tag and releases the
		// visitor from the helper.
		_tagVisitor.GetState().ExitTag();
		_tagVisitor.SetCurrentTag(null);
		m_Tag.GetTagHelper().ReleaseTagVisitor();
	}
	
	/**
	 * Returns the child elements, creating them on first use.
	 */
	public ICompositeDisplayElement GetChildElements(ICompositeDisplayElement _parent)
	{
		// The child composite is created lazily through the display tree factory, with this
		// element as its owner. Once it is set, Display treats the tag as having a body.
		if(null == m_ChildElements)
			m_ChildElements = m_application.CreateDisplayTreeFactory().CreateCompositeDisplayElement(this,_parent);
		
		return m_ChildElements;
	}
	
	protected HTMLElement GetStartComment() {
		HTMLElement result = null;
		try {
			// Used only in debug mode. If building the comment fails, the method logs a warning
			// and returns null.
			result = new HTMLComment("Start of " + m_strTagName + " HTML Tag in " + m_strLibraryName + " library.");
			
		} catch (Exception e) {
			m_logger.warning("Unable to add debug mode comment for " + m_strTagName + " tag in " + m_strLibraryName + " library." + e.getMessage());
			result = null;
		}
		return result;
	}
	
	protected HTMLElement GetEndComment() {
		HTMLElement result = null;
		try {
			result = new HTMLComment("End of " + m_strTagName + " HTML Tag in " + m_strLibraryName + " library.");
		} catch (Exception e) {
			m_logger.warning("Unable to add debug mode comment for " + m_strTagName + " tag in " + m_strLibraryName + " library." + e.getMessage());
			result = null;
		} 
		return result;		
	}
	
	
	
/***********************************************************************
	* ITagDisplayElement Methods
***********************************************************************/
	public boolean HasChildElements(ITagMetaData[] _childTags, Object[] _results, TagLibraryMetaData _library, int _nCurrentDepth) {
		// The names must be computed here because the tree can be searched before Display runs.
		CalculateTagName();
		// Depth counts this element as one level below the caller; called with 0, a match here is
		// recorded as 1.
		_nCurrentDepth++;
		if (0 == XPStringUtility.Compare(m_strLibraryName, _library.GetName())) {
			boolean bCompleted = true;
			for (int i=0; i<_childTags.length; ++i) {
				// Each requested child tag has its own slot in _results. Slots filled at an
				// earlier level stay filled, so completion means every requested tag has been seen
				// along this path.
				if (0 == XPStringUtility.Compare(m_strTagName, _childTags[i].GetName())) {
					_results[i] = new Integer(_nCurrentDepth);
				} else if (null == _results[i]) {
					bCompleted = false;
				}
			}
			// The search stops once every slot is filled; otherwise it descends into the children
			// with the increased depth.
			if (bCompleted) {
				return true;
			}
		}
		if (null != m_ChildElements) {
			return m_ChildElements.HasChildElements(_childTags, _results, _library, _nCurrentDepth);
		}
		return false;
	}
	
	public boolean HasChildTags(ITagMetaData[] _childTags, Object[] _results, TagLibraryMetaData _library, int _nCurrentDepth){
		// Same as HasChildElements, but this element itself is never matched; only its descendants
		// are searched.
		_nCurrentDepth++;
		if(null!=m_ChildElements)
			return m_ChildElements.HasChildElements(_childTags, _results, _library, _nCurrentDepth);
		return false;
	}
	
	public int HasParentElement(ITagMetaData _parentTag, TagLibraryMetaData _library){
		CalculateTagName();
		// A match on this element itself reports a depth of 1.
		if(0==XPStringUtility.Compare(m_strLibraryName, _library.GetName()) &&
		   0==XPStringUtility.Compare(m_strTagName,_parentTag.GetName()))
			return 1;
		if(null==m_ParentContainer)
			return 0;
		// Each level up adds one, so a parent that reports 1 makes this return 2. Zero means no
		// match was found anywhere above.
		int nResult = m_ParentContainer.HasParentElement(_parentTag,_library);
		if(nResult>0) {
			nResult++;
			return nResult;
		}
		else
			return 0;
	}
	
	public int HasParentTag(ITagMetaData _parentTag, TagLibraryMetaData _library){
		if(null==m_ParentContainer)
			return 0;
		// Like HasParentElement, but this element is excluded, so the count starts from the parent
		// container's answer plus one.
		int nResult = m_ParentContainer.HasParentElement(_parentTag,_library);
		if(nResult>0) {
			nResult++;
			return nResult;
		}
		else
			return 0;
	}
	
	
	/**
	 * Because the split is lazy, the name getters work before Display has run.
	 */
	public String GetTagName() {
		CalculateTagName();
		return m_strTagName;
	}
	
	public String GetTagLibraryName() {
		CalculateTagName();
		return m_strLibraryName;
	}
	
	public void SetErrorMessage(String _strError) {
		m_strErrorMessage = _strError;
	}
	
	
/***********************************************************************
	* Testing Methods
***********************************************************************/
	/**
	 * This method can be used to retrieve the XML fragment used to 
	 * create this element.
	 * 
	 * @return Returns the XML fragment used to create this element.
	 */
	public IXMLFragment TestGetXMLFragment() {
		return m_XMLFragment;
	}
	
	public ICompositeDisplayElement TestGetChildElement(){
		return m_ChildElements;
	}
	
	/**
	 * Writes the tag, its attributes and its children back out as markup.
	 */
	protected HTMLElement DisplayAsHTML(ITagVisitor _tagVisitor) throws HTMLException {
		HTMLElementCollection result = new HTMLElementCollection();
		boolean bIsSingleton = false;
		XPStringBuilder sb = new XPStringBuilder();
		// Rebuilds "<pt:" followed by the qualified name, then appends attributes from row 1
		// onward.
		sb.Append("<pt:").Append(m_XMLFragment.GetName(0));
		for (int i = 1; i < m_XMLFragment.GetNumberOfRows(); ++i) {
			PTXMLTypes type = m_XMLFragment.GetType(i);
			if (PTXMLTypes.PT_XML_TYPES_PTUI_ATT == type) {
				// PT attributes keep their pt: prefix and XHTML attributes are written bare. In
				// both cases the values are appended exactly as stored.
				sb.Append(" pt:").Append(m_XMLFragment.GetName(i)).Append("=\"").Append(m_XMLFragment.GetValue(i)).Append("\"");
			} else if (PTXMLTypes.PT_XML_TYPES_XHTML_ATT == type) {
				sb.Append(" ").Append(m_XMLFragment.GetName(i)).Append("=\"").Append(m_XMLFragment.GetValue(i)).Append("\"");
			} else if (PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE == type) {
				// A close row makes the echoed tag self-closing, so no children or end tag are
				// written.
				bIsSingleton = true;
			}
		}
		if (bIsSingleton) {
			sb.Append("/>");
			result.AddInnerHTMLString(sb.toString());
		} else {
			sb.Append(">");
			result.AddInnerHTMLString(sb.toString());
			// The children are rendered with the same visitor, between the rebuilt open tag and
			// close tag.
			result.AddInnerHTMLElement(m_ChildElements.Display(_tagVisitor));
			result.AddInnerHTMLString("</pt:" + m_XMLFragment.GetName(0) + ">");
		}
		return result;
	}
	
}
