/*
 * Holds an XML tag's attributes as a table with three rows and one column per attribute, and
 * estimates its memory at 32 bytes per attribute. Getters read a cell by attribute index, choosing
 * the row through PTXMLArrayCols.
 */
package com.lansadex.runner.impl.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTXMLArrayCols;
import com.lansadex.transformer.xml.PTXMLTypes;

public class PTXMLTag implements IXMLFragment
{
	private final static int c_iAttributeSizeBytes = 32;
	private Object[][] m_arrXML;
	private int m_iSize;

	public PTXMLTag(XPArrayList arAttributes)
	{
		int iNumAtts = arAttributes.GetSize();
		m_iSize = iNumAtts * c_iAttributeSizeBytes;
		m_arrXML = new Object[3][iNumAtts];
		
		for(int iAtt=0; iAtt<iNumAtts; iAtt++)
		{
			// Each list element must be an Object[] of at least three entries; entry k is copied
			// into row k.
			Object[] att = (Object[])arAttributes.GetElement(iAtt);
			m_arrXML[1][iAtt] = att[1];
			m_arrXML[2][iAtt] = att[2];
			m_arrXML[0][iAtt] = att[0];
		}
	}

	public int GetSize()
	{
		return m_iSize;
	}
	
	public Object ToObject()
	{
		// Returns the internal table itself, so changes made through it show up in this tag.
		return m_arrXML;
	}
	
	public Object[][] GetObjectXML()
	{
		return m_arrXML;
	}
	
	public PTXMLTypes GetType(int _nRowIndex)
	{
		return PTXMLTypes.GetXMLType(m_arrXML[PTXMLArrayCols.PT_XML_ARRAY_COLS_TYPE.toInt()][_nRowIndex]);
	}

	public String GetName(int _nRowIndex)
	{
		return XPConvert.ToString(m_arrXML[PTXMLArrayCols.PT_XML_ARRAY_COLS_NAME.toInt()][_nRowIndex]);
	}
	
	public String GetValue(int _nRowIndex)
	{
		return XPConvert.ToString(m_arrXML[PTXMLArrayCols.PT_XML_ARRAY_COLS_VALUE.toInt()][_nRowIndex]);
	}
	
	public int GetNumberOfRows()
	{
		return m_arrXML[PTXMLArrayCols.PT_XML_ARRAY_COLS_TYPE.toInt()].length;
	}	
}
