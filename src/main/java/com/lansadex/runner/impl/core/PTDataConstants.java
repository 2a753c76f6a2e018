package com.lansadex.runner.impl.core;

/**
 * Holder of constant values
 *
 */
public class PTDataConstants
{
	/**
	 * Represents a Principal for an anonymous user
	 */
	public static final String ANONYMOUS_USERNAME = "anonymous";
	/**
	 * Constant dictating the desired depth of recursions that need to be performed on Pagelets inside pagelets
	 */
	public static final int PAGELET_RECURSION_MAX_ALLOWABLE_DEPTH = 3;
	
	/**
	 * Begin character sequence to look for in the html page content of a PTPane instance whose content was recursively 
	 * converted to HTML. 
	 * Once this character sequence is found, we have discovered pagelets that we need to convert recursively.
	 * e.g. html text here <pt:name> exid=23445</pt:name> html again here
	 */
	public static final String PAGELET_DECLARATION_TO_LOOK_FOR = "pt:name";

	/**
	 * policy context key to store identity
	 */
	public static final String  REQUEST_POLICY_CONTEXT_IDENTITY_KEY = "USER_LOGINNAME";
	
	/**
	 * policy context key to store the current user
	 */
	public static final String  REQUEST_POLICY_CONTEXT_CURRENT_USER_KEY = "CURRENT_USER";
	
	/**
	 * policy context key to store mode
	 */
	public static final String  REQUEST_POLICY_CONTEXT_STATIC_ANALYSIS_MODE_ON = "STATIC_ANALYSIS_MODE";

	/**
	 * Detection PTE string - to be used to detect Ensemble pagelets
	 */
	public static final String AFTERPORTAL65_DETECTION_STRING = "space=Ensemble";
}
