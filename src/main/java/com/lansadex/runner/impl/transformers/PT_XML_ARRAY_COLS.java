/*
 * Gives column indexes 0, 1 and 2 for type, name and value, with PT_XML_ARRAY_NUM_COLS = 3 being
 * the last index plus one.
 */
package com.lansadex.runner.impl.transformers;

public final class PT_XML_ARRAY_COLS
{
	
	public static final int PT_XML_ARRAY_COLS_TYPE  = 0x00;
	
	public static final int PT_XML_ARRAY_COLS_NAME = 0x01;
	
	public static final int PT_XML_ARRAY_COLS_VALUE = 0x02;
	
	public static final int PT_XML_ARRAY_NUM_COLS = 0x03;
}
