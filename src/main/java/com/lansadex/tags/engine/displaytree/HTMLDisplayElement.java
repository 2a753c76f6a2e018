/*
 * Renders one plain markup fragment from portlet output as an HTML element collection that holds
 * the text unchanged. Init supplies the application and a logger. If the fragment is not a String,
 * Display logs the failure and returns an HTML comment carrying the error message and stack trace
 * instead. The element reports no child elements and no parent match, so tag searches through the
 * display tree pass over it. Init must run before Display, because the failure path uses the
 * logger.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.runner.htmlelements.HTMLComment;
import com.lansadex.runner.htmlelements.HTMLElement;
import com.lansadex.runner.htmlelements.HTMLElementCollection;
import com.lansadex.runner.htmlelements.HTMLException;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement;
import com.lansadex.tags.engine.interfaces.displaytree.IHTMLDisplayElement;
import com.lansadex.tags.engine.interfaces.helper.ITagVisitor;
import com.lansadex.tags.metadata.ITagMetaData;
import com.lansadex.tags.metadata.TagLibraryMetaData;

import java.util.logging.Logger;

public class HTMLDisplayElement implements IDisplayElement, IHTMLDisplayElement, ITagsObject {
	
/***********************************************************************
	* Memeber Variables
***********************************************************************/
	/**
	 * Logging framework
	 * 
	 */
	private Logger m_logger;
	
	 /**
     * The app executing this request.
     */
    protected ITagApplication m_application;
	
	/**
	 * The string/markup to display.
	 */
	protected Object m_Fragment;

/***********************************************************************
	* Construction
***********************************************************************/
	public HTMLDisplayElement(Object _fragment)
	{
		// The fragment is kept as an Object. Only a String renders as markup; any other type goes
		// through the error path in Display.
		m_Fragment=_fragment;
	}
	

/***********************************************************************
	* IDisplayElement Methods
***********************************************************************/

	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Init(com.lansadex.tags.engine.interfaces.ITagApplication)
	 */
	public void Init(ITagApplication _application){
		// Display's catch block depends on this logger, so a Display call without a prior Init
		// fails in that branch.
		m_logger = _application.GetLogger(this);
		m_application=_application;
		
	}

	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Display()
	 */
	public HTMLElement Display(ITagVisitor tagVisitor)throws HTMLException {
		//markup in order they were found in original portlet
		//using HTML representation
		HTMLElement result = new HTMLElementCollection();
		try
		{	
			// The cast sits inside the try, so a non-String fragment raises a ClassCastException
			// that is caught below. The page then gets a comment instead of the whole render
			// failing.
			String strFragment = (String)m_Fragment;
			result.AddInnerHTMLString(strFragment);
		}
		catch(Exception e)
		{
			m_logger.severe("Unable to convert portlet text fragment " + m_Fragment + " to string." + e.getMessage());
			XPException xpe = XPException.GetInstance(e);
			// The fragment is concatenated through its toString, so the comment shows the
			// offending value along with the message and stack trace.
			result.AddInnerHTMLElement(new HTMLComment("Unable to convert portlet text fragment " + m_Fragment + " to string. " + xpe.GetMessage() + ": " + xpe.GetStackTrace()));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.lansadex.tags.engine.interfaces.displaytree.IDisplayElement#Release()
	 */
	public void Release() {
		
	}
	
	
/***********************************************************************
	* ICompositeDisplayElement Methods
***********************************************************************/
	/**
	 * No child tags because this class contains no tags.
	 */
	public boolean HasChildElements(ITagMetaData[] _childTags, Object[] _results, TagLibraryMetaData _library, int _nCurrentDepth) {
		// Always false, and _results is never written, so composite searches treat plain text as a
		// leaf.
		return false;
	}
	
	public int HasParentElement(ITagMetaData _parentTag, TagLibraryMetaData _library){
		// Zero means no matching parent. TagDisplayElement treats any positive value as a depth
		// and adds one per level, so this element ends the upward count.
		return 0;
	}
	

/***********************************************************************
	* Testing Methods
***********************************************************************/
	/**
	 * Get the string used to create this object.
	 * @return Returns the m_Fragment.
	 */
	public String TestGetHTMLText() {
		// Throws ClassCastException when the fragment was not a String.
		return (String)this.m_Fragment;
	}

}
