/*
 * Fixes the numeric limits the server code works within: object-id ranges and maximum depths,
 * lengths and counts. The three id ranges join end to end with no gap or overlap: intrinsic ids 1
 * to 50, read-only intrinsic ids 51 to 99, then ordinary ids from 100 upward.
 */
package com.lansadex.runner.impl.transformers;

public final class PT_SERVERCONSTANTS
{
	
	public static final int PT_MIN_INTRINSIC_OBJECTID = 0x01;
	
	public static final int PT_MAX_INTRINSIC_OBJECTID = 0x32;

	public static final int PT_MIN_READONLYINTRINSIC_OBJECTID = 0x33;
	
	public static final int PT_MAX_READONLYINTRINSIC_OBJECTID = 0x63;
	
	public static final int PT_MIN_OBJECTID  = 0x64;
	
	/**
	 * 0x7ffffff0 is 15 below Integer.MAX_VALUE.
	 */
	public static final int PT_MAX_OBJECTID  = 0x7ffffff0;
	
	public static final int PT_MAX_ADMIN_FOLDER_DEPTH = 0x0a;
	
	/**
	 * The UI limit is 63 (0x3f) but the server limit is 255 (0xff), so the server can hold admin
	 * folder names longer than the UI limit allows.
	 */
	public static final int PT_MAX_ADMIN_FOLDERNAMELENGTH_UI  = 0x003f;
	
	public static final int PT_MAX_ADMIN_FOLDERNAMELENGTH_SERVER  = 0x00ff;
	
	/**
	 * 0x1c allows 28 levels, against 10 (0x0a) for admin folders.
	 */
	public static final int PT_MAX_FOLDERDEPTH = 0x1c;
	
	public static final int PT_MAX_FOLDERNAMELENGTH = 0x003f;

	public static final int PT_MAX_CARDNAMELENGTH = 0x00ff;

	public static final int PT_MAX_NAMELENGTH = 0xff;

	public static final int PT_MAX_DESCRIPTIONLENGTH  = 0xff;

	public static final int PT_MAX_PASSWORDSIZE	= 0x14;
	
	public static final int PT_MAX_PAGENAMELENGTH = 0xff;
	
	public static final int PT_MAX_URLLENGTH = 0xff;
	
	public static final int PT_MAX_MYPORTAL_GADGETS	= 0xc8;
	
	public static final int PT_MAX_MYPORTAL_FOLDERTOPICS  = 0x01f4;
	
	public static final int PT_MAX_MYPORTAL_PUBTOPICS  = 0x64;
	
		
	public static final int PT_MAX_MYPORTAL_PAGES = 0x06;
	
	public static final int PT_MAX_COMMUNITY_PAGES  = 0x19;
	
	public static final int PT_MAX_MYPORTAL_CARDSTOSHOW = 0x64;
	
	public static final int PT_MAX_MYPREFS_VALUECOLUMNSIZE  = 0xff;
	
}
