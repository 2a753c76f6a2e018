/*
 * Lists five distinct type codes numbered 1 through 5, none of them zero, with PT_XML_TYPES_OTHER
 * last.
 */
package com.lansadex.runner.impl.transformers;

public final class PT_XML_TYPES
{
	public static final int PT_XML_TYPES_PTUI	=	0x01;
	
	public static final int PT_XML_TYPES_PTUI_CLOSE	= 0x02;
	
	public static final int PT_XML_TYPES_PTUI_ATT	=  0x03;
	
	public static final int 	PT_XML_TYPES_XHTML_ATT = 0x04;
	
	public static final int PT_XML_TYPES_OTHER	= 0x05;
}
