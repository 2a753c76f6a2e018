/*
 * Represents one piece of transformed markup as a type code plus a payload. The payload is a
 * string, a PTXMLTag, or null until finish supplies the text. Each fragment also keeps a rough
 * memory estimate in bytes. ConvertListToObjectArray flattens a list of fragments into a two-row
 * table with one column per fragment, and GetArrayTotalSize adds up their estimates.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPFormatException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.transformer.xml.IMarkupFragment;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;

public class MarkupFragment implements IMarkupFragment
{
	private static final int c_iObjectSizeBytes = 16;
	private static final int c_iCharBytes = 2;

	protected Object m_objFragment;
	protected int m_iType;
	protected int m_iSize;

	public MarkupFragment(int iType)
	{
		m_objFragment = null;
		m_iType = iType;
		m_iSize = c_iObjectSizeBytes;
	}
	
	public MarkupFragment(String sMainBuffer, int iStartPos, int iEndPos)
	{
		m_objFragment = XPStringUtility.Substring(sMainBuffer, iStartPos, iEndPos);
		m_iType = 1;
		// The size counts two bytes per character of the span, so positions 3 to 7 give 16 + 4 * 2
		// = 24.
		m_iSize = c_iObjectSizeBytes + ((iEndPos - iStartPos) * c_iCharBytes);
	}

	/**
	 * Recomputes the estimate from the new text, so a 4-character string gives 24; a null markup
	 * throws here.
	 */
	protected void setMarkup(String markup) {
		m_objFragment = markup;
		m_iSize = c_iObjectSizeBytes + (markup.length() * c_iCharBytes);		
	}
	
	public MarkupFragment(String markup)
	{
		setMarkup(markup);
		m_iType = 1;
	}

	/**
	 * May be called to finish the markup fragment if markup was not known when fragment was created
	 */
	public void finish(String markup)
	{
		setMarkup(markup);
		// Setting type 1 makes the text readable through GetStringFragment, which rejects every
		// other type.
		m_iType = PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_FINISHED;
	}
	
	
	public MarkupFragment(String markup, int iType)
	{
		setMarkup(markup);
		m_iType = iType;
	}

	public MarkupFragment(PTXMLTag tag)
	{
		m_objFragment = tag;
		m_iType = 2;
		// The tag's share of the estimate comes from PTXMLTag.GetSize, which charges 32 bytes per
		// attribute.
		m_iSize = c_iObjectSizeBytes + tag.GetSize();
	}

	public int GetType()
	{
		return m_iType;
	}
	
	public PTMarkupFragmentTypes GetFragmentType()
	{
		return PTMarkupFragmentTypes.GetMarkupFragmentType(m_iType);
	}

	public String GetStringFragment()
	{
		// URL fragments and other string-carrying types fail this check, so their text can be read
		// only through GetFragment.
		if(1 != m_iType) throw new XPFormatException("Fragments of type "+m_iType+" cannot be converted to Strings. Only finished fragments can be converted to strings.");
		return (String)m_objFragment;
	}
	
	public IXMLFragment GetXMLFragment()
	{
		if(2 != m_iType) throw new XPFormatException("Fragments of type "+m_iType+" cannot be converted to xml fragments. Only PT XML fragments can be converted to XML Fragment objects.");
		return (PTXMLTag)m_objFragment;
	}

	public Object GetFragment()
	{
		return m_objFragment;
	}

	public int GetSize()
	{
		return m_iSize;
	}

	public void AddToMarkupArray(int iRow, Object[][] objArrMarkup)
	{
		if(2 == m_iType)
		{
			PTXMLTag tag = (PTXMLTag)m_objFragment;
			// Stores the tag's raw attribute table rather than the PTXMLTag wrapper, so readers of
			// the array get the Object[][] directly.
			objArrMarkup[PT_MARKUP_ARRAY_COLS.PT_MARKUP_ARRAY_COLS_FRAGMENT][iRow] = tag.ToObject();
		}
		else
		{
			objArrMarkup[PT_MARKUP_ARRAY_COLS.PT_MARKUP_ARRAY_COLS_FRAGMENT][iRow] = m_objFragment;
		}
		// The type goes in the type row and the payload in the fragment row of column iRow, so the
		// caller must size both rows past iRow.
		objArrMarkup[PT_MARKUP_ARRAY_COLS.PT_MARKUP_ARRAY_COLS_TYPE][iRow] = new Integer(m_iType);
	}
	
	public static Object[][] ConvertListToObjectArray(XPArrayList arChunks)
	{
		int iNumRows = arChunks.GetSize();
		// Every list element must be a MarkupFragment or the cast below throws; an empty list
		// yields two empty rows.
		Object[][] arrObjMarkup = new Object[PT_MARKUP_ARRAY_COLS.PT_MARKUP_ARRAY_NUM_COLS][iNumRows];

		for(int iRow=0; iRow<iNumRows; iRow++)
		{
			MarkupFragment frag = (MarkupFragment)arChunks.GetElement(iRow);
			frag.AddToMarkupArray(iRow, arrObjMarkup);
		}
		return arrObjMarkup;
	}
	
	public static int GetArrayTotalSize(XPArrayList arChunks)
	{
		int iTotalSize = 0;
		int iNumRows = arChunks.GetSize();

		for(int iRow=0; iRow<iNumRows; iRow++)
		{
			MarkupFragment frag = (MarkupFragment)arChunks.GetElement(iRow);
			iTotalSize += frag.GetSize();
		}
		return iTotalSize;
	}

}
