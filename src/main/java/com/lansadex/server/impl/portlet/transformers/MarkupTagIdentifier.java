/*
 * Classifies the tags and attributes of a markup buffer from position callbacks made while the
 * buffer is walked. A caller opens a name with InTagName, InCloseTagName or InAttributeName and
 * ends it with Close or CloseSingleton. It brackets each attribute value with BeginValue and
 * EndValue, and all positions index m_sMainBuffer. Each name is cut from the buffer, split on any
 * namespace prefix and matched against MarkupTag.TAGS to choose a tag type and an attribute type.
 * For tags with the pt prefix, the tag name, its attributes and their values are gathered as
 * Object[3] records, which GetPTXML wraps in a PTXMLTag.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.PTXMLTag;

public class MarkupTagIdentifier extends PTRunnerObject
{
        
	private static final String c_lpctstrXMLNS = "xmlns";
	private static final String c_lpctstrPTPrefix = "pt";
	/**
	 * Only a declaration that binds the pt prefix to exactly this namespace sets
	 * m_bFoundPTNamespace in EndValue.
	 */
	private static final String c_lpctstrPTUINamespace = "http://www.lansadex.com/xmlschemas/ptui/";
	
	
	
 	/*-------------------------------------
     * attribute type enumeration
     */
    public final static class ATTRIBUTE
    {
        /**
         * BeginValue and EndValue return these values; 0 means not yet classified, so BeginValue
         * looks the attribute up again.
         */
        public static final int UNKNOWN 	= 0;
		public static final int OTHER 		= 1;
		public static final int URL 		= 2;
		public static final int BASE_URL 	= 3;		
		public static final int META_CONTENT = 4;
		public static final int URL_LIST_COMMA = 5;
		public static final int URL_LIST_SPACE = 6;
		public static final int EVENT = 7;
		public static final int PT_FIXURL = 8;
		public static final int PT_TOKEN = 9;
		public static final int PT_URL = 10;
		public static final int XMLNS = 11;
	    public static final int A_NAME = 12;
	    public static final int META_NAME = 13;
	    public static final int RESOURCE_URL = 14;
	    public static final int ONSUBMIT = 15;
	    public static final int REFRESH_URL = 16;
	    public static final int STYLE = 17;
	    
	    
	    public static final int CONDITIONAL_URL = 18;
	    public static final int URL_FLAG = 19;
	    public static final int URL_LIST_FLAG = 20;

    }

	/*-------------------------------------
     * tag type enumeration
     */
    public final static class TAG
    {
        /**
         * The values are not contiguous; PT_XML marks a pt-prefixed tag, and XHTML is the fallback
         * for an unprefixed or ignored-prefix name that no entry matches.
         */
        public static final int UNKNOWN = 0;
        public static final int XHTML 	= 1;
        public static final int SCRIPT 	= 2;
        public static final int PT_XML 	= 4;
	    public static final int ANCHOR  = 5;
	    public static final int FORM     = 16;
	    public static final int HEAD = 17;
	    public static final int HTML = 18;
	    public static final int STYLE = 19;
    }

	/*-------------------------------------
     * name type enumeration
     */
    public final static class NAME_TYPE
    {
    	/**
    	 * NONE lets the next In* call start a name; any other value turns those calls into no-ops
    	 * until Close or CloseSingleton runs.
    	 */
    	public static final int NONE 			= 0;
        public static final int TAG 			= 1;
        public static final int CLOSE_TAG 		= 2;
        public static final int ATTRIBUTE 		= 3;
    }



	/*-------------------------------------
	 * private data
	 */
	private int m_iStart;
	private int m_typeName;
	/**
	 * FoundAttribute clears this to UNKNOWN so that the first BeginValue on an attribute does the
	 * lookup, and later calls for the same attribute return the cached value.
	 */
	private int m_typeAttrib;
	private int m_typeTag;

	private boolean m_bIsClose;
	private String m_sTagName;
	private String m_sLastAttribute;
	/**
	 * For the current pt tag, element 0 is an Integer kind, element 1 the name and element 2 the
	 * value; Reset empties the list when a new tag or close tag starts.
	 */
	private XPArrayList m_arAttributes;
	private boolean m_bNeedsXMLNS;
	/**
	 * Set by EndValue; Reset leaves it alone, so it holds across tags for the life of this object.
	 */
	private boolean m_bFoundPTNamespace;
	
	private int  m_iConditionalUrlFlag;
	
	/**
	 * Text of the last name cut by FoundIt, with any prefix removed.
	 */
	private String m_sIt;
	// Source of markup from which tags will be identified
	private String m_sMainBuffer;

	/*-------------------------------------
	 * public methods
	 */

	/*-------------------------------------
	 * constructor
	 */
	public MarkupTagIdentifier(IRunnerApplication app,String sMainBuffer)
	{
		super(app,TransformerMap.LOG_COMPONENT_NAME);
		m_sMainBuffer = sMainBuffer;
		m_arAttributes = new XPArrayList();
		m_bNeedsXMLNS = false;
		m_bFoundPTNamespace = false;
		Reset();
	}


	/*-------------------------------------
	 * Reset
	 */
	private void Reset()
	{
		m_iStart = 0;
		m_typeName = NAME_TYPE.NONE;
		m_typeAttrib = ATTRIBUTE.UNKNOWN;
		m_typeTag = TAG.UNKNOWN;
		m_bIsClose = false;
		m_iConditionalUrlFlag = 0;
		m_sTagName = "";
		// m_sLastAttribute, m_bNeedsXMLNS and m_bFoundPTNamespace are not cleared here, so they
		// carry over from one tag to the next.
		m_arAttributes.Clear();
	}

	/*-------------------------------------
	 * InTagName
	 */
	public void InTagName(int iPos)
	{
		// Ignored while a name is open; otherwise Reset drops the previous tag's state, including
		// its attribute records, before this tag is read.
		if ( NAME_TYPE.NONE == m_typeName )
		{
			Reset();
			m_iStart = iPos;
			m_typeName = NAME_TYPE.TAG;

		}
	}

	/*-------------------------------------
	 * InCloseTagName
	 */
	public void InCloseTagName(int iPos)
	{
		if ( NAME_TYPE.NONE == m_typeName )
		{
			Reset();
			// The name starts one character after iPos, so the character at iPos is left out of
			// the cut name.
			m_iStart = iPos + 1;
			m_typeName = NAME_TYPE.CLOSE_TAG;
			m_bIsClose = true;
		}
	}

	/*-------------------------------------
	 * InAttributeName
	 */
	public void InAttributeName(int iPos)
	{
		// No Reset here, so attributes accumulate on the current tag; m_typeAttrib is cleared so
		// that the value gets a fresh lookup.
		if ( NAME_TYPE.NONE == m_typeName )
		{
			m_iStart = iPos;
			m_typeName = NAME_TYPE.ATTRIBUTE;
			m_typeAttrib = ATTRIBUTE.UNKNOWN;
		}
	}

	/*-------------------------------------
	 * BeginValue
	 */
	public int BeginValue(int iPos)
	{
		// m_iStart now marks the start of the value for EndValue.
		m_iStart = iPos;
		if ( ATTRIBUTE.UNKNOWN == m_typeAttrib )
		{
			// walk through list of known tags/attributes and
			//  return type based on attribute name
			for ( int i=0; i < MarkupTag.TAGS.length; i++ )
			{
				String sName = MarkupTag.TAGS[i].GetTagName();

				// An entry with a null or empty tag name applies to every tag; otherwise its name
				// must equal the lowercased tag name. Entries are scanned in array order and the
				// first attribute match wins, so a tag-specific entry that comes after a global
				// entry listing the same attribute never takes effect.
				if ( (null == sName || 0 == sName.length()) || (0 == XPStringUtility.Compare(m_sTagName, sName)) )
				{
					String[] attributes = MarkupTag.TAGS[i].GetTagAttributes();
					for ( int lAttribute = 0; lAttribute < attributes.length; lAttribute++ )
					{

						// FoundAttribute lowercased m_sLastAttribute; for namespace declarations
						// m_typeAttrib is already XMLNS, so this lookup never runs for them.
						if ( 0 == XPStringUtility.Compare(m_sLastAttribute, attributes[lAttribute]) )
						{
							m_typeAttrib = MarkupTag.TAGS[i].GetAttributeType();
							return m_typeAttrib;
						}
					}
				}
			}

			// When no entry lists the attribute it is classed as OTHER, and because the value is
			// non-zero no further lookup runs until the next attribute.
			m_typeAttrib = ATTRIBUTE.OTHER;
		}
		return m_typeAttrib;
	}

	/*-------------------------------------
	 * EndValue
	 */
	public int EndValue(int iPos)
	{
		//A namespace declaration is only checked, its value is not recorded as an attribute
		if(ATTRIBUTE.XMLNS == m_typeAttrib)
		{
			

			//log a debugging message
			String sNamespace = XPStringUtility.Substring(m_sMainBuffer, m_iStart,iPos);
			// For a declaration such as xmlns:pt, m_sLastAttribute holds the prefix after the
			// colon, pt, and sNamespace holds the text between BeginValue's position and iPos.
			m_logger.Debug("found namespace declaration {0}={1}",m_sLastAttribute,sNamespace);

			//check the namespace
			boolean bIsPTPrefix = 0==XPStringUtility.Compare(m_sLastAttribute, c_lpctstrPTPrefix);
			// Requires an exact match with the PT UI namespace. An attribute with an unrecognized
			// prefix also arrives here as XMLNS, so its value is checked the same way and is never
			// recorded.
			if(0==XPStringUtility.Compare(sNamespace, c_lpctstrPTUINamespace))
			{
				if(bIsPTPrefix)
				{
					//keep track of this and don't set the m_bNeedsXMLNS flag
					m_bFoundPTNamespace = true;
				}
				else
				{
					//wrong prefix, just log a warning
					m_logger.Warn("you are required to use the namespace prefix '{0}' for the namespace '{1}'",c_lpctstrPTPrefix,c_lpctstrPTUINamespace);
				}
				
			}
			else
			{
				//a namespace we don't understand, warn if it was declared with our prefix
				if(bIsPTPrefix)
				{
					m_logger.Warn("expected '{0}' instead of '{1}', namespace prefix '{2}' will be ignored",c_lpctstrPTUINamespace,sNamespace,c_lpctstrPTPrefix);
				
				}
			}
		}
		else
		{

			// Fills the value of the last record, which is the attribute FoundAttribute added for
			// a pt tag; for other tags the list is empty and nothing is written.
			int lSize = m_arAttributes.GetSize();
			if ( lSize > 0 )
			{
				Object []att = (Object []) m_arAttributes.GetElement(lSize-1);
				att[2] = XPStringUtility.Substring(m_sMainBuffer, m_iStart,iPos);
			}

			
		}

		return m_typeAttrib;
	}

	/*-------------------------------------
	 * GetTagType
	 */
	public int GetTagType()
	{
		return m_typeTag;
	}

	/*-------------------------------------
	 * IsClose
	 */
	public boolean IsClose()
	{
		return m_bIsClose;
	}

	/*-------------------------------------
	 * GetPTXML
	 */
	public PTXMLTag GetPTXML()
	{
		// Holds the records gathered since the last InTagName or InCloseTagName.
		return new PTXMLTag(m_arAttributes);
	}

	/*-------------------------------------
	 * Close
	 */
	public void Close(int iPos)
	{
		// Ends the open name at iPos; setting m_typeName back to NONE afterwards lets the next In*
		// call start a new name, and with no open name that reset is all that happens.
		switch ( m_typeName )
		{
			case NAME_TYPE.TAG:
				FoundName("tag", iPos);
				break;

			case NAME_TYPE.CLOSE_TAG:
				FoundName("close tag", iPos);
				break;

			case NAME_TYPE.ATTRIBUTE:
				FoundAttribute(iPos);
				break;
		}
		m_typeName = NAME_TYPE.NONE;
	}

	/*-------------------------------------
	 * Close singleton tag
	 */
	public void CloseSingleton(int iPos)
	{
		switch ( m_typeName )
		{
			case NAME_TYPE.TAG:
				FoundName("singleton tag", iPos);
				break;

			case NAME_TYPE.CLOSE_TAG:
				FoundName("invalid tag", iPos);
				break;
		}
		// A CLOSE_TAG marker record with a null name and value is always appended, for pt and
		// non-pt tags alike.
		Object[] att = new Object[3];
		att[0] = new Integer(NAME_TYPE.CLOSE_TAG);	//we use NAME_TYPE.CLOSE_TAG for simplicity
		m_arAttributes.Add(att);
		m_typeName = NAME_TYPE.NONE;
		// Clearing the attribute type keeps a later EndValue from treating a stale XMLNS state as
		// a namespace declaration.
		m_typeAttrib = ATTRIBUTE.UNKNOWN;
	}

	/*-------------------------------------
	 * private methods
	 */

	/*-------------------------------------
	 * FoundName
	 */
	private void FoundName(String sType, int iEnd)
	{
		// FoundIt cuts the name and strips its prefix. Its result 3, for a pt prefix, equals
		// NAME_TYPE.ATTRIBUTE, which is the value the checks below test.
		int type = FoundIt(sType, iEnd);
		m_sTagName = m_sIt;
		
		if ( NAME_TYPE.ATTRIBUTE == type )
		{
			// The record keeps the tag name as written, before lowercasing; its kind is CLOSE_TAG
			// or TAG depending on how the name was opened.
			Object[] att = new Object[3];
			att[1] = m_sTagName;
			att[0] = new Integer(((NAME_TYPE.CLOSE_TAG == m_typeName) ? NAME_TYPE.CLOSE_TAG : NAME_TYPE.TAG));
			m_arAttributes.Add(att);
		}

		m_sTagName = XPStringUtility.ToLowerCase(m_sTagName);

		if ( NAME_TYPE.ATTRIBUTE == type )
		{
			// pt tags default to PT_XML, and m_bNeedsXMLNS is true only for an opening pt tag.
			m_typeTag = TAG.PT_XML;
			m_bNeedsXMLNS = m_typeName == NAME_TYPE.TAG;
			
			for( int i =0; i< MarkupTag.TAGS.length; ++i)
			{
				int lTagType = MarkupTag.TAGS[i].GetTagType();
				// Only entries typed UNKNOWN are checked here, so a pt tag whose local name
				// matches one of them is reclassified from PT_XML to UNKNOWN.
				if(TAG.UNKNOWN == lTagType )
				{
					String sName = MarkupTag.TAGS[i].GetTagName();
					if(0 == XPStringUtility.Compare(m_sTagName, sName))
					{
						m_typeTag = lTagType;
						break;
					}
				}
			}
		}
		else
		{
			// default tag type in case it is not recognized
			m_typeTag = TAG.XHTML;
			
			//walk the tags looking for a match
			for( int i =0; i< MarkupTag.TAGS.length; ++i)
			{
				int lTagType = MarkupTag.TAGS[i].GetTagType();
				// Entries typed UNKNOWN or XHTML are skipped. Because the prefix is already
				// stripped, both xhtml:form and form match a form entry and take its type; with no
				// match XHTML stays.
				if ( TAG.UNKNOWN != lTagType && TAG.XHTML != lTagType)
				{
					String sName = MarkupTag.TAGS[i].GetTagName();
					if(0 == XPStringUtility.Compare(m_sTagName, sName))
					{
						m_typeTag = lTagType;
						break;
					}
				}
			}
		}
	}

	/*-------------------------------------
	 * FoundAttribute
	 */
	private void FoundAttribute(int iEnd)
	{
		// Cleared so that BeginValue redoes the lookup for this attribute.
		m_typeAttrib = ATTRIBUTE.UNKNOWN;
		
		//look for known attributes
		int type = FoundIt("attribute", iEnd);
		
		m_sLastAttribute = m_sIt;

		// 5: namespace declaration or ignored prefix
		if (5 == type)
		{
			// xmlns:pt gives pt as m_sLastAttribute and XMLNS as the type; no record is added and
			// the name is not lowercased.
			m_typeAttrib = ATTRIBUTE.XMLNS;
		}
		else
		{
			// on custom tags record all attributes
			if ( TAG.PT_XML == m_typeTag )
			{
				// The record kind is FoundIt's code, 3 for a pt-prefixed attribute or 4 for an
				// unprefixed one, and the value stays empty until EndValue fills it.
				Object[] att = new Object[3];

				att[1] = m_sLastAttribute;
				att[0] = new Integer(type);
				att[2] = "";

				m_arAttributes.Add(att);
			}

			// Lowercased after recording, so the record keeps the original case while BeginValue
			// matches against lowercased names.
			m_sLastAttribute = XPStringUtility.ToLowerCase(m_sLastAttribute);

		}
	}

	/*-------------------------------------
	 * FoundIt
	 */
	private int FoundIt(String sType, int iEnd)
	{
		// m_iStart was set by the In* call that opened this name.
		m_sIt = XPStringUtility.Substring(m_sMainBuffer, m_iStart,iEnd);

		// check for namespace prefix (e.g. xhtml:)
		// 4: no prefix, 3: pt prefix, 5: namespace declaration or ignored prefix
		int type = 4;
		// Examples: pt:image gives 3 and image, xmlns:pt gives 5 and pt, xhtml:div gives 5 and div
		// with an info log, div gives 4 and div. A bare xmlns gives 4, so after its info log it is
		// handled as an ordinary attribute. The prefix test is a StartsWith on the whole name.
		int lPos = XPStringUtility.IndexOf(m_sIt, ':');
		if ( -1 != lPos )
		{
			if(XPStringUtility.StartsWith(m_sIt, c_lpctstrPTPrefix))
			{
				type = 3;
			}
			else if(XPStringUtility.StartsWith(m_sIt, c_lpctstrXMLNS))
			{
				type = 5;
			}
			else
			{
				m_logger.Info("unrecognized namespace prefix '{0}' will be ignored",m_sIt);
				type = 5;
				
			}
			
			// Everything after the first colon is kept.
			m_sIt = XPStringUtility.Substring(m_sIt, lPos + 1);
		}
		else if(0 == XPStringUtility.Compare(m_sIt, c_lpctstrXMLNS))
		{
			//a default namespace declaration is not supported, only log it
			m_logger.Info("default namespace declarations (xmlns='uri') are not supported and will be ignored, you must declare a namespace prefix (xmlns:pt='uri')");
			
		}
		
		// The check skips building the converted type string when debug output is off.
		if(m_logger.IsDebugEnabled())
		{
			m_logger.Debug("tag: found {0}: '{1}' type={2}", sType, m_sIt, XPConvert.ToString(type));
		}
		return type;
	}


	/*-------------------------------------
	 * SetConditionalUrl
	 */
	public void setConditionalUrlFlag( int conditionalUrlFlag)
	{
		// Reset sets this back to 0 whenever a new tag or close tag starts, so a value set before
		// the tag opens is lost.
		this.m_iConditionalUrlFlag = conditionalUrlFlag;
	}
	
	/*-------------------------------------
	 * GetConditionalUrl
	 */
	public int getConditionalUrlFlag( )
	{
		return m_iConditionalUrlFlag;
	}	
}
