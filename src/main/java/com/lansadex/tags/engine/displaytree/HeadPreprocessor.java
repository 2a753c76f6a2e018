/*
 * Ensures a portlet's markup fragment list contains a common.headincludes tag inside a head
 * section, inserting it in place when needed. PreprocessHead first scans the whole list and
 * records which markers are present: begin-html, end-head, X-UA-Compatible meta end, PT XML tags
 * and an existing common.headincludes tag. It then uses those flags to choose a single insertion
 * point and mutates the caller's list directly. Nothing is inserted unless the caller forces it or
 * the list contains PT XML tags. GetHeadIncludesTag builds a fresh tag fragment for each
 * insertion, and the session and environment arguments are never read.
 */
package com.lansadex.tags.engine.displaytree;

import com.lansadex.openfoundation.util.IXPEnumerator;
import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.tags.IEnvironment;
import com.lansadex.tags.engine.interfaces.ITagApplication;
import com.lansadex.tags.engine.interfaces.ITagsObject;
import com.lansadex.tags.engine.interfaces.displaytree.IHeadPreprocessor;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.transformer.xml.PTXMLTypes;
import com.lansadex.transformer.xml.TransformerMarkupFragment;
import com.lansadex.transformer.xml.XMLFragment;
import com.lansadex.uiinfrastructure.web.ISessionManager;

/**
 * This class is a utility class to simplify inserting a markup 
 * fragment to represent the common.headincludes tag.
 *
 */
public class HeadPreprocessor implements IHeadPreprocessor, ITagsObject {

/***********************************************************************
	* Static Variables
***********************************************************************/
	public static final String OPEN_HEAD_TAG = "<head>";
	/**
	 * These literal tags are wrapped as fragments on either side of the begin-head and end-head
	 * marker fragments, so the output gets real head markup as well as the markers.
	 */
	public static final String CLOSE_HEAD_TAG = "</head>";
	
	
/***********************************************************************
	* Construction
***********************************************************************/
	public HeadPreprocessor() {

	}

/***********************************************************************
	* IHeadPreProcessor Methods
***********************************************************************/
	public void Init(ITagApplication _application){
		
	}
	
	/**
	 * Each insertion branch ends with a break, so one call adds at most one headincludes tag, or
	 * one complete head block.
	 */
	public void PreprocessHead(XPArrayList _markupList, ISessionManager _Session, IEnvironment _Environment, boolean bForceHead) {
		boolean bFoundHead = false;
		boolean bFoundHTML = false;
		boolean bFoundHeadIncludesTag = false;
		boolean bFoundXMLTags = false;
		boolean bFoundXUACompatible = false;
		
		IXPEnumerator fragments = _markupList.GetEnumerator();
		while (fragments.MoveNext()) {
			IMarkupFragment fragment = (IMarkupFragment) fragments.GetCurrent();
			if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML == fragment.GetFragmentType()) {
				bFoundHTML = true;
			} else if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD == fragment.GetFragmentType()) {
				bFoundHead = true;				
			} else if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_PT_XML == fragment.GetFragmentType()) {
				bFoundXMLTags = true;
				// Only the first row name of the XML fragment is compared. An existing
				// headincludes tag anywhere in the list suppresses every insertion below.
				if (0 == XPStringUtility.Compare(fragment.GetXMLFragment().GetName(0), "common.headincludes")) {
					bFoundHeadIncludesTag = true;
				}
			} else if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META == fragment.GetFragmentType()) {
				bFoundXUACompatible = true;
			}	
		}
		// For example, plain HTML with no PT tags and bForceHead false is returned untouched.
		if (bForceHead || bFoundXMLTags) {
			// When only the headincludes flag is set, every branch in the loop checks
			// !bFoundHeadIncludesTag, so the loop runs through without inserting anything.
			if (bFoundHeadIncludesTag || bFoundHead || bFoundHTML) {
				// GetSize is re-read on every pass, but each insertion is followed by break, so
				// the loop never advances past shifted indices.
				for (int i = 0; i < _markupList.GetSize(); ++i) {	
					IMarkupFragment fragment = (IMarkupFragment) _markupList.GetElement(i);
					
					if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML == fragment.GetFragmentType()) {
						// A full head block is built only when there is neither a head nor a
						// headincludes tag. For example, [BEGIN_HTML, X] becomes [BEGIN_HTML,
						// "<head>", BEGIN_HEAD, headincludes, END_HEAD, "</head>", X]. When a head
						// exists, this branch does nothing and the scan moves on.
						if (!bFoundHeadIncludesTag && !bFoundHead) {
							_markupList.Insert(i+1, new TransformerMarkupFragment(OPEN_HEAD_TAG));
							_markupList.Insert(i+2, new TransformerMarkupFragment(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD));
							_markupList.Insert(i+3, GetHeadIncludesTag());
							_markupList.Insert(i+4, new TransformerMarkupFragment(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD));
							_markupList.Insert(i+5, new TransformerMarkupFragment(CLOSE_HEAD_TAG));
							break;
						}
					} else if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD == fragment.GetFragmentType()) {
						// Inserting at i puts the tag just before the end-head marker. When an
						// X-UA-Compatible meta end marker exists, this branch yields and the
						// X-UA-Compatible branch does the insertion instead.
						if (!bFoundHeadIncludesTag && !bFoundXUACompatible) {
							_markupList.Insert(i, GetHeadIncludesTag());
							break;
						}
					} else if (PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META == fragment.GetFragmentType()) {
						if (!bFoundHeadIncludesTag) {
							// The tag goes directly before the X-UA-Compatible end marker, whether
							// that marker comes before or after the end-head marker in the list.
							_markupList.Insert(i, GetHeadIncludesTag());
							break;
						}
					}		
				}
			} else {
				//no head, html or headincludes tags found, insert head tags at the start
				_markupList.Insert(0, new TransformerMarkupFragment(OPEN_HEAD_TAG));
				// Example: [PT_XML] becomes ["<head>", BEGIN_HEAD, headincludes, END_HEAD,
				// "</head>", PT_XML], so the head block leads the output.
				_markupList.Insert(1, new TransformerMarkupFragment(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD));
				_markupList.Insert(2, GetHeadIncludesTag());
				_markupList.Insert(3, new TransformerMarkupFragment(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_END_HEAD));
				_markupList.Insert(4, new TransformerMarkupFragment(CLOSE_HEAD_TAG));
			}
		}
		
	}
	
	/**
	 * Builds a markup fragment for a singleton common.headincludes tag.
	 */
	protected IMarkupFragment GetHeadIncludesTag() {
		XPArrayList tagAttributes = new XPArrayList();
		// Rows are type, name, value triples. The opening PTUI row carries the tag name, and the
		// PTUI_CLOSE row marks the tag as a singleton, the same row DisplayAsHTML checks for when
		// it writes a self-closing tag.
		tagAttributes.Add(new Object[] {PTXMLTypes.PT_XML_TYPES_PTUI, "common.headincludes", null});
		tagAttributes.Add(new Object[] {PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE, null, null});
		XMLFragment headIncludesTag = new XMLFragment(tagAttributes);
		// A new fragment is built on every call, so no two insertions share one instance.
		return new TransformerMarkupFragment(headIncludesTag);
	}

}
