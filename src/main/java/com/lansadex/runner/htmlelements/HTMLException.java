/*
 * Checked exception that the HTML element classes throw to report rejected children or a blocked
 * creation to callers, with an optional message.
 */
package com.lansadex.runner.htmlelements;

/**
 *
 * This Exception allows the HTML object classes to pass exceptions to the
 * calling class.
 */
public class HTMLException extends Exception
{
/**
 * HTMLException
 */
    public HTMLException() {
		super();
	}
/**
 * HTMLException
 * 
 */
    public HTMLException( String s ) {
		super( s );
	}
}
