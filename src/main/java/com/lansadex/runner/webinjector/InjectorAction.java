/*
 * Lists how injected text is placed relative to the located injection point.
 */
package com.lansadex.runner.webinjector;

public enum InjectorAction
{
	/**
	 * Replace
	 */
	REPLACE,
	/**
	 * Insert Before
	 */
	INSERT_BEFORE,
	/**
	 * Insert After
	 */
	INSERT_AFTER,
	/**
	 * Insert right at the injectionPoint
	 */
	INSERT_SPECIFIC
}
