/*
 * String constants for a REST API, built by concatenation so each path follows from its segments.
 * REST_ROOT_PATH has no trailing delimiter, while REST_PROD_PATH starts and ends with one. A
 * segment appended to REST_PROD_PATH therefore needs no extra slash: REST_HTML_TRANSFORMER_SUBPATH
 * is "/ensemble/" + "transformer/html" = "/ensemble/transformer/html". Changing one segment
 * constant changes every path built from it.
 */
package com.lansadex.runner.rest;

public interface RestConstants
{
	// REST argument strings
	public static final String REST_PATH_DELIM = "/";
	public static final String REST_ARG_STR_API = "api";
	public static final String REST_ARG_STR_VER = "v2";
	public static final String REST_ARG_STR_PROD = "ensemble";
	public static final String REST_ARG_STR_RESOURCES = "resources";
	public static final String REST_ARG_STR_RESOURCE = "resource";
	public static final String REST_ARG_STR_PAGELETS = "pagelets";
	public static final String REST_ARG_STR_PAGELET = "pagelet";
	public static final String REST_ARG_STR_TRANSFORMER = "transformer";
	/**
	 * The delimiter inside makes this constant span two path segments, "transformer/html"; URL
	 * below gives "transformer/url".
	 */
	public static final String REST_ARG_STR_TRANSFORMER_HTML = REST_ARG_STR_TRANSFORMER + REST_PATH_DELIM + "html";
	public static final String REST_ARG_STR_TRANSFORMER_URL = REST_ARG_STR_TRANSFORMER + REST_PATH_DELIM + "url";
	public static final String REST_ARG_STR_TAGLOCATOR = "taglocator";
	
	public static final String REST_ARG_STR_FORMPROCESSOR = "formprocessor";
	
	public static final String REST_ARG_STR_NJECTORLOCATOR = "injectorlocator";
	
	// REST sub paths
	public static final String REST_ROOT_PATH = REST_PATH_DELIM + REST_ARG_STR_API +
		REST_PATH_DELIM + REST_ARG_STR_VER;
	public static final String REST_PROD_PATH = REST_PATH_DELIM + REST_ARG_STR_PROD + REST_PATH_DELIM;
	/**
	 * Evaluates to "/ensemble/resources"; the singular and plural segment constants give separate
	 * paths, such as "/ensemble/resource" below.
	 */
	public static final String REST_RETRIEVE_All_RESOURCES = REST_PROD_PATH + REST_ARG_STR_RESOURCES;
	public static final String REST_RETRIEVE_RESOURCE = REST_PROD_PATH + REST_ARG_STR_RESOURCE;
	public static final String REST_RETRIEVE_All_PAGELETS = REST_PROD_PATH + REST_ARG_STR_PAGELETS;
	public static final String REST_RETRIEVE_PAGELET = REST_PROD_PATH + REST_ARG_STR_PAGELET;
	public static final String REST_HTML_TRANSFORMER_SUBPATH = REST_PROD_PATH + REST_ARG_STR_TRANSFORMER_HTML;
	public static final String REST_URL_TRANSFORMER_SUBPATH = REST_PROD_PATH + REST_ARG_STR_TRANSFORMER_URL;
	public static final String REST_TAG_LOCATOR_SUBPATH = REST_PROD_PATH + REST_ARG_STR_TAGLOCATOR;
	
	public static final String REST_FORM_PROCESSOR_SUBPATH = REST_PROD_PATH + REST_ARG_STR_FORMPROCESSOR;
	
	/**
	 * Evaluates to "/ensemble/injectorlocator".
	 */
	public static final String REST_INJECTOR_LOCATOR_SUBPATH = REST_PROD_PATH + REST_ARG_STR_NJECTORLOCATOR;
	
	// REST query params
	public static final String LIBRARY_NAME = "LIBRARY_NAME";
	public static final String PAGELET_NAME = "PAGELET_NAME";
	public static final String RESOURCE_NAME = "RESOURCE_NAME";
	/**
	 * Default namespace prefix, paired with DEFAULT_NAMESPACE_URI below.
	 */
	public static final String DEFAULT_NAMESPACE = "ns2";
	public static final String DEFAULT_NAMESPACE_URI = "http://social.bea.com/ensemble";	
}
