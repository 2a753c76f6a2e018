/*
 * Static string helpers: null-tolerant upper-casing, used to normalise names into case-insensitive
 * keys, and building namespace-qualified names.
 */
package com.lansadex.analytics.core;

import java.util.Locale;

public class AnalyticsUtil
{

	/**
	 * This method returns the case insensitive (upper case) of a string
	 *
	 * @param str The string we want to convert
	 * @return The case insensitive (upper case) of the String
	 */
	public static String getCaseInsensitiveString(String str)
	{
		// Null passes through unchanged; otherwise the default locale drives the conversion, which
		// the Locale overload lets callers fix.
		return (str != null) ? str.toUpperCase() : str;
	}

	/**
	 * This method returns the case insensitive (upper case) of a string based on specific locale
	 *
	 * @param str The string we want to convert
	 * @param locale The supported locale
	 * @return The case insensitive (upper case) of the String
	 */
	public static String getCaseInsensitiveString(String str, Locale locale)
	{
		return (str != null) ? str.toUpperCase(locale) : str;
	}

	/**
	 * This method returns the qualified name(namespace name + entry name )
	 *
	 * @param entryName The name of the entry
	 * @param namespaceUri The namespace's URI
	 * @return The qualified name used by the database
	 */
	public static String getQualifiedName(String entryName, String namespaceUri)
	{
		// With entryName Login and namespaceUri ns the result is {ns}Login, the form
		// DynamicEntityNameHelper later splits apart.
		return IASProperties.NAMESPACE_BEGIN + namespaceUri + IASProperties.NAMESPACE_END + entryName ;
	}
}
