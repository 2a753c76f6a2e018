/*
 * Enum twin of PT_XML_ARRAY_COLS: the rows of a pt: tag table.
 */
package com.lansadex.transformer.xml;

import com.lansadex.runner.impl.transformers.PT_XML_ARRAY_COLS;

public enum PTXMLArrayCols
{
	PT_XML_ARRAY_COLS_TYPE(PT_XML_ARRAY_COLS.PT_XML_ARRAY_COLS_TYPE),
	PT_XML_ARRAY_COLS_NAME(PT_XML_ARRAY_COLS.PT_XML_ARRAY_COLS_NAME),
	PT_XML_ARRAY_COLS_VALUE(PT_XML_ARRAY_COLS.PT_XML_ARRAY_COLS_VALUE);

	private final int m_iCode;

	private PTXMLArrayCols(int iCode)
	{
		m_iCode = iCode;
	}

	public int toInt()
	{
		return m_iCode;
	}
}
