/*
 * Enum twin of the int codes in PT_XML_TYPES: the kind of a pt: tag row.
 */
package com.lansadex.transformer.xml;

import com.lansadex.runner.impl.transformers.PT_XML_TYPES;

public enum PTXMLTypes
{
	PT_XML_TYPES_PTUI(PT_XML_TYPES.PT_XML_TYPES_PTUI),
	PT_XML_TYPES_PTUI_CLOSE(PT_XML_TYPES.PT_XML_TYPES_PTUI_CLOSE),
	PT_XML_TYPES_PTUI_ATT(PT_XML_TYPES.PT_XML_TYPES_PTUI_ATT),
	PT_XML_TYPES_XHTML_ATT(PT_XML_TYPES.PT_XML_TYPES_XHTML_ATT),
	PT_XML_TYPES_OTHER(PT_XML_TYPES.PT_XML_TYPES_OTHER);

	private final int m_iCode;

	private PTXMLTypes(int iCode)
	{
		m_iCode = iCode;
	}

	public int toInt()
	{
		return m_iCode;
	}

	/** Rows hold either the enum itself or its int code; anything else is OTHER. */
	public static PTXMLTypes GetXMLType(Object objType)
	{
		if (objType instanceof PTXMLTypes) return (PTXMLTypes) objType;
		if (objType instanceof Number)
		{
			int iCode = ((Number) objType).intValue();
			for (PTXMLTypes t : values())
				if (t.m_iCode == iCode) return t;
		}
		return PT_XML_TYPES_OTHER;
	}
}
