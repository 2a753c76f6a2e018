/*
 * Type codes stored in MarkupFragment.m_iType and copied into the type row of the markup array.
 */
package com.lansadex.runner.impl.transformers;

/**
 * Integer type codes of markup fragments.
 */
public class PT_MARKUP_FRAGMENT_TYPES
{
	/**
	 * MarkupFragment sets the literal 1 for plain string fragments, and GetStringFragment accepts
	 * only this code.
	 */
	public static final int PT_MARKUP_FRAGMENT_TYPE_FINISHED = 1;
	/**
	 * Matches the literal 2 that MarkupFragment gives PTXMLTag payloads and that GetXMLFragment
	 * requires.
	 */
	public static final int PT_MARKUP_FRAGMENT_TYPE_PT_XML = 2;
	public static final int PT_MARKUP_FRAGMENT_TYPE_IPP = 3;
	public static final int PT_MARKUP_FRAGMENT_TYPE_XUI = 4;
	public static final int PT_MARKUP_FRAGMENT_TYPE_TITLE = 5;
	/**
	 * 6, 8 and 10 are the codes MarkupUrlFragment chooses between: 10 takes priority, and 8 is
	 * chosen when the fifth character is s.
	 */
	public static final int PT_MARKUP_FRAGMENT_TYPE_GATEWAY_URL = 6;
	public static final int PT_MARKUP_FRAGMENT_TYPE_FIX_FN = 7;
	public static final int PT_MARKUP_FRAGMENT_TYPE_SECURE_GATEWAY_URL = 8;
	public static final int PT_MARKUP_FRAGMENT_TYPE_PT_URI = 9;
	public static final int PT_MARKUP_FRAGMENT_TYPE_REFRESH_URL = 10;
	public static final int PT_MARKUP_FRAGMENT_TYPE_ERRORCODE = 11;
	public static final int PT_MARKUP_FRAGMENT_TYPE_ERRORMESSAGE = 12;
	public static final int PT_MARKUP_FRAGMENT_TYPE_RESBODY = 13;
	public static final int PT_MARKUP_FRAGMENT_TYPE_RESSTATUS = 14;
	public static final int PT_MARKUP_FRAGMENT_TYPE_EXCEPTIONSTACK = 15;
	public static final int PT_MARKUP_FRAGMENT_TYPE_PORTLET_TIMEOUT = 16;
	public static final int PT_MARKUP_FRAGMENT_TYPE_EFFECTIVE_PORTLET_TIMEOUT = 17;
	//begin: HTML [meta-x-ua-compatible] support
	public static final int PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML = 18;
	public static final int PT_MARKUP_FRAGMENT_TYPE_END_HEAD = 19;
	public static final int PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD = 20;
	public static final int PT_MARKUP_FRAGMENT_TYPE_INVALID = 21;
	public static final int PT_MARKUP_FRAGMENT_TYPE_END_X_UA_COMPATIBLE_META = 22;
	//end[meta-x-ua-compatible] support
}
